/*
 * Holds three reflected Method handles, for session tickets, hostname and protocol.
 */
package platform

import java.lang.reflect.Method

class ReflectedMethods(
    val sessionTicketsSetter: Method,
    val hostnameSetter: Method,
    val protocolGetter: Method,
)
