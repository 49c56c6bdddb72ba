/*
 * Lists the customer-service page kinds a launching csType can select, plus two markers for an
 * empty or unrecognised value.
 */
package com.pridalio.android.gamebase.contact;

/**
 * Kinds of customer-service page, named as the launching csType value (matched case-sensitively
 * with valueOf). NONE stands for an empty csType and NOT_DEFINED for one that matches no name.
 */
public enum ContactUrlType {
    NONE,
    NOT_DEFINED,
    GAMEBASE,
    TOAST,
    CUSTOM
}
