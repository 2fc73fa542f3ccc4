/*
 * Callable reference to EpisodeItem.EpisodeViewHolder.refresh: invoking it calls refresh on the
 * bound holder and returns Unit.
 */
package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

class RefreshFunctionRef(receiver: EpisodeItem.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeItem.EpisodeViewHolder::class.java, "refresh", "refresh()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        (this.receiver as EpisodeItem.EpisodeViewHolder).refresh()
        return Unit
    }
}
