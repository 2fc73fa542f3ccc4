package app.actions

import kotlin.jvm.internal.FunctionReference

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class RefreshSectionRef1(receiver: EpisodeCardAdapter.EpisodeCardViewHolder) : FunctionReference(
    0,
    receiver,
    EpisodeCardAdapter.EpisodeCardViewHolder::class.java, "refresh", "refresh()V", 0
), Function0<Any?> {
    /**
     * The receiver is always the card holder given to the constructor, so this cast holds. It
     * redraws that card.
     */
    override fun invoke() {
        (receiver as EpisodeCardAdapter.EpisodeCardViewHolder).refresh()
    }
}
