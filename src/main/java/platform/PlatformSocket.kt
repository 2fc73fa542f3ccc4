/*
 * Contract for TLS socket helpers: check support, set the hostname and ALPN protocols, then read
 * the selected protocol.
 */
package platform

import javax.net.ssl.SSLSocket
import okhttp3.Protocol

interface PlatformSocket {

    fun getSelectedProtocol(socket: SSLSocket): String?

    fun isSupported(socket: SSLSocket): Boolean

    fun isEnabled(): Boolean

    fun configureTls(socket: SSLSocket, hostname: String?, protocols: List<Protocol>)
}
