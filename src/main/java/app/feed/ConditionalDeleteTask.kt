/*
 * Starts a DeleteAllTask with the same callback through UiUtils.runInBackground, but only while
 * the shared BooleanRef still reads false at invoke time.
 */
package app.feed

import kotlin.jvm.internal.Ref

class ConditionalDeleteTask(private val state: Ref.BooleanRef, private val callback: (() -> Unit)?) : Function0<Unit> {
    override fun invoke() {
        if (state.element == false) {
            UiUtils.runInBackground(DeleteAllTask(callback))
        }
    }
}
