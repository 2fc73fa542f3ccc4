/*
 * Callable reference to the card holder's refresh; invoking it calls
 * EpisodeCardAdapter.refreshHolder, reposting description binding on the main thread.
 */
package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

class EpisodeRefreshFunctionRef(receiver: EpisodeCardAdapter.EpisodeCardViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeCardAdapter.EpisodeCardViewHolder::class.java, "refresh", "refresh()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        EpisodeCardAdapter.refreshHolder(this.receiver as EpisodeCardAdapter.EpisodeCardViewHolder)
        return Unit
    }
}
