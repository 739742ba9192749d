/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using keys kept in the
 * Android Keystore under caller-chosen aliases. Both public methods first fetch the key for the
 * alias, creating it on first use, and then reuse one shared Cipher instance. encrypt returns the
 * Base64 IV first and the Base64 ciphertext second, and decrypt takes those same two strings back,
 * so callers must store both.
 */
package com.valtatix.serverlib.support.tool

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec

internal class KeyStoreTool constructor() {

    /**
     * The Android Keystore must be loaded before it can be queried; it takes no input stream or
     * password, hence null.
     */
    private val keyStore = KeyStore.getInstance("AndroidKeyStore").apply {
        load(null)
    }

    private val cipher = Cipher.getInstance(
        KeyProperties.KEY_ALGORITHM_AES + "/" +
                KeyProperties.BLOCK_MODE_CBC + "/" +
                KeyProperties.ENCRYPTION_PADDING_PKCS7
    )

    /**
     * An existing alias is reused, so data encrypted earlier still decrypts; a missing alias gets
     * a new key generated inside the keystore.
     */
    private fun createOrGetSecretKey(alias: String): SecretKey {
        return if (keyStore.containsAlias(alias)) {
            val entry = keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry
            entry.secretKey
        } else {
            val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
            val keySpec = KeyGenParameterSpec.Builder(
                alias,
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
            ).apply {
                setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                setDigests(KeyProperties.DIGEST_SHA256)
                setUserAuthenticationRequired(false)
            }.build()
            keyGenerator.init(keySpec)
            keyGenerator.generateKey()
        }
    }

    fun decrypt(
        keyAlias: String,
        iv: String,
        data: String
    ): String {
        val secretKey = createOrGetSecretKey(keyAlias)

        // The IV must be the one encrypt returned with this ciphertext; a different IV corrupts
        // the first block, and a wrong key usually makes doFinal fail its padding check.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(Base64.decode(iv, Base64.DEFAULT)))
        val encryptedBytes = Base64.decode(data, Base64.DEFAULT)
        val decryptedBytes = cipher.doFinal(encryptedBytes)
        return String(decryptedBytes, Charsets.UTF_8)
    }

    fun encrypt(
        keyAlias: String,
        data: String
    ): Pair<String, String> {
        val secretKey = createOrGetSecretKey(keyAlias)

        // No IV is passed, so the cipher generates a random one, which is read back on the next
        // line.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)
        val iv = Base64.encodeToString(cipher.iv, Base64.DEFAULT)
        val encryptedData = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
        return Pair(iv, Base64.encodeToString(encryptedData, Base64.DEFAULT))
    }
}
