package com.pridalio.android.gamebase.base.validation

/**
 * Decides what happens to an exception thrown by a parameter validation.
 */
abstract class ValidateDecorator {
    abstract fun handle(e: Exception)
}
