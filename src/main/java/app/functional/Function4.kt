/*
 * Declares a callable taking four typed arguments, invoked with plain call syntax through the
 * invoke operator.
 */
package app.functional

interface Function4<P1, P2, P3, P4, R> {
    operator fun invoke(p1: P1, p2: P2, p3: P3, p4: P4): R
}
