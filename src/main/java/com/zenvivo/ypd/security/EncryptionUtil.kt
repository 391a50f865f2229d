package com.zenvivo.ypd.security

import android.util.Base64
import com.fasterxml.jackson.databind.ObjectMapper
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Request body encoding of the app's server (the stand-in in stubs/server decodes it the same
 * way). Unencrypted, the JSON body goes as it is. Encrypted, the body is
 * {"data": Base64(iv + AES/CBC/PKCS5Padding(UTF-8 JSON))} with a fresh 16-byte iv and the
 * 128-bit key KEY that both sides share.
 */
object EncryptionUtil {
    private const val KEY = "ypd-request-key!"
    private val random = SecureRandom()

    fun getEncodeData(objectMapper: ObjectMapper, body: String, encrypt: Boolean): String {
        if (!encrypt) return body
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES"), IvParameterSpec(iv))
        val sealed = iv + cipher.doFinal(body.toByteArray(Charsets.UTF_8))
        return objectMapper.writeValueAsString(mapOf("data" to Base64.encodeToString(sealed, Base64.NO_WRAP)))
    }
}
