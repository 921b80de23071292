/*
 * Builds device identifier tokens by joining the client id, a device id and the environment with
 * bars. encryptedDeviceId seals that text with AES-GCM and puts the nonce, tag and ciphertext,
 * each Base64-encoded, into a JSON array, which is then Base64-encoded again. decode undoes only a
 * single Base64 layer.
 */
package net.solmera.miswagstore.utilities

import android.util.Base64
import com.google.gson.JsonArray
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec
import net.solmera.miswagstore.model.services.SessionManager

object Signature {
    const val CLIENT_ID = 2
    private const val ENV = "prod"
    private const val SIGNING_KEY = "SIGNING_KEY_PLACEHOLDER_32_BYTES"
    private const val TAG_LENGTH = 16

    fun signedDeviceId(): String {
        val deviceId = "$CLIENT_ID|${UUID.randomUUID()}|$ENV"
        return encode(deviceId.encodeToByteArray())
    }

    fun encryptedDeviceId(): String {
        val tokenData = "$CLIENT_ID|${SessionManager.deviceId()}|$ENV"
        val tokenDataBA = tokenData.encodeToByteArray()
        val keyBA = SIGNING_KEY.encodeToByteArray()
        val secKey = getSecretKeyFromString(keyBA)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // No IV is passed here, so the provider creates a new one, which is read back below. The
        // key must be 16, 24 or 32 bytes long, or init throws.
        cipher.init(Cipher.ENCRYPT_MODE, secKey)
        val cipherText = cipher.doFinal(tokenDataBA)
        // doFinal returns the ciphertext with the authentication tag appended, so the last
        // TAG_LENGTH bytes are split off as the tag.
        val tagLengthIndex = cipherText.size - TAG_LENGTH
        val iv = cipher.iv.copyOf()
        val cipherBA = cipherText.copyOfRange(0, tagLengthIndex)
        val tagBA = cipherText.copyOfRange(tagLengthIndex, cipherText.size)
        val txt = JsonArray().apply {
            add(encode(iv))
            add(encode(tagBA))
            add(encode(cipherBA))
        }.toString()
        return encode(txt.encodeToByteArray())
    }

    private fun getSecretKeyFromString(key: ByteArray): SecretKey {
        return SecretKeySpec(key, 0, key.size, "AES")
    }

    private fun encode(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    fun decode(bytes: ByteArray): String {
        return Base64.decode(bytes, Base64.NO_WRAP).decodeToString()
    }
}
