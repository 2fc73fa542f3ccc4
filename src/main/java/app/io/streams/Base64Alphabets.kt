package app.io.streams

object Base64Alphabets {
    /**
     * Byte form of the standard base64 alphabet, taken from the encoded string.
     */
    val STANDARD_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".let {
        ByteString.encoder.encode(it)
    }.data

    init {
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".let {
            ByteString.encoder.encode(it)
        }
    }
}
