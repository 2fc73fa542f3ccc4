package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to one EpisodeViewHolder; invoking calls refresh() and returns
 * Unit.
 */
class RefreshFunctionRef(receiver: EpisodeAdapter.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeAdapter.EpisodeViewHolder::class.java, "refresh", "refresh()V", 0), Function0<Any> {
    override fun invoke(): Any {
        (this.receiver as EpisodeAdapter.EpisodeViewHolder).refresh()
        return Unit
    }
}
