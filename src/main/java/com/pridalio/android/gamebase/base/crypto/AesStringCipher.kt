/*
 * Encrypts strings with a password-derived key and decrypts data packed as Base64 cipher text, IV
 * and salt joined by "]". Each encrypt call draws a new salt and IV and stores them in the public
 * fields, but returns only cipher bytes, so a caller must read salt and iv right after that call
 * to build the packed form.
 */
package com.pridalio.android.gamebase.base.crypto

import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec

class AesStringCipher(password: String, val transformation: String) {
    private val algorithm = "AES"
    private val cipher = Cipher.getInstance(transformation)
    private val passwordChars: CharArray?

    val charsetName = "UTF-8"
    val separator = "]"
    var salt: ByteArray? = null
    var iv: ByteArray? = null

    init {
        val secretKey = KeyUtility.createKey(password)
        // Null when KeyUtility.createKey gives no key or PasswordCipher fails, because its result
        // is null on any exception.
        passwordChars = secretKey?.let { PasswordCipher(it, algorithm).result?.toCharArray() }
    }

    // Generates a fresh salt and IV and prepares the cipher for encryption.
    private fun initCipher() {
        val random = SecureRandom()

        val salt = ByteArray(8)
        random.nextBytes(salt)
        this.salt = salt

        val pbKeySpec = KeyUtility.createKey(passwordChars, salt)

        val iv = ByteArray(cipher.blockSize)
        random.nextBytes(iv)
        this.iv = iv

        val ivSpec = IvParameterSpec(iv)

        cipher.init(Cipher.ENCRYPT_MODE, pbKeySpec, ivSpec)
    }

    fun encrypt(plainText: String): ByteArray {
        initCipher()
        return cipher.doFinal(plainText.toByteArray(charset(charsetName)))
    }

    // Input parts, joined by the separator and Base64 encoded: cipher text, IV, salt.
    fun decrypt(encodedData: String): ByteArray? {
        val parts = encodedData.split(separator)
        // For example "a]b" splits into two parts and returns null, while any parts after the
        // third are ignored.
        if (parts.size < 3) { return null }

        val cipherByte = Base64.decode(parts[0], Base64.DEFAULT)
        val iv = Base64.decode(parts[1], Base64.DEFAULT)
        val salt = Base64.decode(parts[2], Base64.DEFAULT)

        // A new Cipher here leaves the shared encryption cipher and its stored salt and IV
        // untouched.
        val cipher = Cipher.getInstance(transformation)
        val ivParameterSpec = IvParameterSpec(iv)
        val pbKeySpec = KeyUtility.createKey(passwordChars, salt)
        cipher.init(Cipher.DECRYPT_MODE, pbKeySpec, ivParameterSpec)
        return cipher.doFinal(cipherByte)
    }
}
