/*
 * Defines a buffered okio sink that is also an NIO WritableByteChannel. Its write methods return
 * the sink itself so that calls can be chained, and buffer() exposes the bytes still pending.
 */
package app.io.streams

import okio.Buffer
import okio.ByteString
import okio.Sink
import java.nio.channels.WritableByteChannel

interface BufferedSink : Sink, WritableByteChannel {
    fun buffer(): Buffer

    fun write(source: ByteArray): BufferedSink

    fun writeUtf8(string: String): BufferedSink

    override fun flush()

    fun writeByteString(byteString: ByteString): BufferedSink

    fun writeLong(value: Long): BufferedSink

    fun writeShort(value: Int): BufferedSink

    fun writeByte(value: Int): BufferedSink

    fun writeInt(value: Int): BufferedSink
}
