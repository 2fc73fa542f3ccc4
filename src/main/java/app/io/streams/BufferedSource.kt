/*
 * Defines a buffered okio source that is also an NIO ReadableByteChannel. It offers typed reads of
 * lines, UTF-8 text, byte arrays and numbers, plus lookahead through peek and option matching
 * through select.
 */
package app.io.streams

import okio.Buffer
import okio.ByteString
import okio.Options
import okio.Source
import java.io.EOFException
import java.io.InputStream
import java.nio.channels.ReadableByteChannel
import java.nio.charset.Charset

interface BufferedSource : Source, ReadableByteChannel {
    @Throws(EOFException::class)
    fun readUtf8Line(): String?

    fun exhausted(): Boolean

    fun readByteArray(byteCount: Long): ByteArray

    @Throws(EOFException::class)
    fun readUtf8(byteCount: Long): String

    fun select(options: Options): Int

    /**
     * Declared to throw EOFException, so Java callers must handle the input running out before
     * byteCount bytes are available.
     */
    @Throws(EOFException::class)
    fun require(byteCount: Long)

    fun buffer(): Buffer

    fun readLongLe(): Long

    fun readString(charset: Charset): String

    fun inputStream(): InputStream

    fun peek(byteCount: Long): ByteString

    fun readByte(): Byte

    fun readInt(): Int

    fun readShort(): Short

    @Throws(EOFException::class)
    fun skip(byteCount: Long)
}
