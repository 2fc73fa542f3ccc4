/*
 * Declares a three-argument callable whose invoke may throw JSONException, declared so that Java
 * callers must handle it.
 */
package app.functional

import org.json.JSONException

interface ThrowingFunction3<P1, P2, P3, R> {
    @Throws(JSONException::class)
    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
