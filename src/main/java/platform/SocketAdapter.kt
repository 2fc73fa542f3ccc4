package platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okio.Buffer

/**
 * TLS extensions of one Android SSL socket class, reached by reflection. Construction throws
 * NoSuchMethodException when the class lacks one of the methods.
 */
open class SocketAdapter @Throws(NoSuchMethodException::class) constructor(
    private val sslSocketClass: Class<in SSLSocket>,
) : PlatformSocket {
    private val methods = ReflectedMethods(
        sslSocketClass.getDeclaredMethod("setUseSessionTickets", Boolean::class.javaPrimitiveType),
        sslSocketClass.getMethod("setHostname", String::class.java),
        sslSocketClass.getMethod("getAlpnSelectedProtocol"),
    )
    private val protocolSetter = sslSocketClass.getMethod("setAlpnProtocols", ByteArray::class.java)

    override fun isSupported(socket: SSLSocket): Boolean = sslSocketClass.isInstance(socket)

    override fun isEnabled(): Boolean = Platform.isAndroid()

    override fun getSelectedProtocol(socket: SSLSocket): String? =
        if (isSupported(socket)) (methods.protocolGetter.invoke(socket) as ByteArray?)?.toString(Charsets.UTF_8) else null

    override fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (!isSupported(socket)) return
        methods.sessionTicketsSetter.invoke(socket, true)
        if (hostname != null) methods.hostnameSetter.invoke(socket, hostname)
        // ALPN takes each protocol name prefixed by its length in one byte.
        val names = Buffer()
        for (name in Platform.alpnProtocolNames(protocols)) names.writeByte(name.length).writeUtf8(name)
        protocolSetter.invoke(socket, names.readByteArray())
    }
}
