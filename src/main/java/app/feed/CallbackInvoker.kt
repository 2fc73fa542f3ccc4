/*
 * Adapts a nullable callback to a no-argument function that runs it only when present.
 */
package app.feed

class CallbackInvoker(private val callback: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        callback?.invoke()
    }
}
