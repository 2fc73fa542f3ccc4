/*
 * Adapts Conscrypt's static socket API to PlatformSocket; each socket call first checks that the
 * socket is a Conscrypt socket and otherwise does nothing or returns null.
 */
package platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt

object ConscryptPlatform : PlatformSocket {
    override fun getSelectedProtocol(socket: SSLSocket): String? = if (isSupported(socket)) {
        Conscrypt.getApplicationProtocol(socket)
    } else {
        null
    }

    override fun isSupported(socket: SSLSocket): Boolean = Conscrypt.isConscrypt(socket)

    override fun isEnabled(): Boolean {
        return okhttp3.internal.platform.ConscryptPlatform.buildIfSupported() != null
    }

    /**
     * Session tickets and the hostname are set only when a hostname is given; ALPN protocol names
     * are set on every Conscrypt socket.
     */
    override fun configureTls(
        socket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        if (isSupported(socket)) {
            if (hostname != null) {
                Conscrypt.setUseSessionTickets(socket, true)
                Conscrypt.setHostname(socket, hostname)
            }

            val protocolNames = Platform.alpnProtocolNames(protocols)
            Conscrypt.setApplicationProtocols(socket, protocolNames.toTypedArray())
        }
    }
}
