/*
 * Builds the password in three property initializers run in declaration order at construction.
 * Each step catches any exception, prints and logs it and yields null. A null from one step makes
 * the next throw at its !!, so result is null on any failure.
 */
package com.pridalio.android.gamebase.base.crypto

import android.util.Base64
import com.pridalio.android.gamebase.base.log.Logger
import javax.crypto.Cipher
import javax.crypto.SecretKey

// Encrypts the key's own encoded bytes with that key; the Base64 of the result is the password.
internal class PasswordCipher(secretKey: SecretKey, transformation: String) {
    private val cipher = try {
        Cipher.getInstance(transformation)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("CipherPassword", "Exception : ${e.message}")
        null
    }

    private val bytes = try {
        cipher!!.init(Cipher.ENCRYPT_MODE, secretKey)
        cipher.doFinal(secretKey.encoded)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("CipherPassword", "Exception : ${e.message}")
        null
    }

    val result = try {
        // Base64.DEFAULT output is wrapped with line breaks and ends in a newline.
        Base64.encodeToString(bytes!!, Base64.DEFAULT)
    } catch (e: Exception) {
        e.printStackTrace()
        Logger.w("CipherPassword", "Exception : ${e.message}")
        null
    }
}
