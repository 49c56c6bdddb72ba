package com.pridalio.android.gamebase.base.crypto

import com.pridalio.android.gamebase.base.log.Logger
import java.security.Key
import java.security.MessageDigest
import javax.crypto.SecretKey
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keys for AesStringCipher: a fixed AES key from a password (the same password always gives the
 * same key), and a PBKDF2-derived AES key from password characters and a salt.
 */
object KeyUtility {
    private const val TAG = "KeyUtility"
    private const val ALGORITHM = "AES"
    private const val KEY_BYTES = 16
    private const val PBE_ALGORITHM = "PBKDF2WithHmacSHA1"
    private const val PBE_ITERATIONS = 1000
    private const val PBE_KEY_BITS = 128

    /**
     * The first 16 bytes of the password's SHA-256, as an AES key. Null when the digest fails.
     */
    fun createKey(password: String): SecretKey? {
        return try {
            val digest = MessageDigest.getInstance("SHA-256").digest(password.toByteArray(Charsets.UTF_8))
            SecretKeySpec(digest.copyOf(KEY_BYTES), ALGORITHM)
        } catch (e: Exception) {
            Logger.w(TAG, "Exception : ${e.message}")
            null
        }
    }

    /**
     * PBKDF2 over the characters and salt; null characters count as an empty password.
     */
    fun createKey(password: CharArray?, salt: ByteArray): Key {
        val spec = PBEKeySpec(password ?: CharArray(0), salt, PBE_ITERATIONS, PBE_KEY_BITS)
        try {
            val encoded = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(spec).encoded
            return SecretKeySpec(encoded, ALGORITHM)
        } finally {
            spec.clearPassword()
        }
    }
}
