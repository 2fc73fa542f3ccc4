/*
 * Provides the standard 64-character Base64 alphabet as a UTF-8 byte array, built once when the
 * object is first used.
 */
package app.io.streams

import okio.ByteString

object Base64Alphabets {
    val STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".let {
        ByteString.encodeUtf8(it)
    }.toByteArray()

    init {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".let {
            ByteString.encodeUtf8(it)
        }
    }
}
