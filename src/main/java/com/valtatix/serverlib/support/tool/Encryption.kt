package com.valtatix.serverlib.support.tool

import android.util.Base64
import java.security.MessageDigest

/**
 * The encodings the server protocol asks for in its query parameters.
 */
object Encryption {

    /**
     * Base64 of the UTF-8 bytes, on one line.
     */
    @JvmStatic
    fun getBase64encode(value: String): String {
        return Base64.encodeToString(value.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    }

    /**
     * SHA-256 of the UTF-8 bytes as "0x" and 64 upper-case hex digits (66 characters).
     */
    @JvmStatic
    fun getSHA256Old(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        return "0x" + digest.joinToString("") { "%02X".format(it) }
    }
}
