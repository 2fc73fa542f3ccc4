/*
 * Passes the socket class up to SocketAdapter; the constructor may throw NoSuchMethodException,
 * and the other two classes are not stored.
 */
package platform

import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

class ReflectiveSocketAdapterFactory @Throws(NoSuchMethodException::class) constructor(
    sslSocketClass: Class<in SSLSocket>,
    sslSocketFactoryClass: Class<in SSLSocketFactory>,
    paramClass: Class<*>,
) : SocketAdapter(sslSocketClass)
