/*
 * Each invocation runs the wrapped action, passed along as a function object.
 */
package downloadui

class CallbackRunner(val action: () -> Unit) : () -> Unit {
    override fun invoke() {
        action();
    }

}
