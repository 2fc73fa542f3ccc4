package app.actions

import kotlin.jvm.internal.FunctionReference

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class RefreshEpisodeRef1(receiver: EpisodeItem.EpisodeViewHolder) : FunctionReference(
    0,
    receiver,
    EpisodeItem.EpisodeViewHolder::class.java, "refresh", "refresh()V", 0
), Function0<Any?> {
    /**
     * The receiver is always the episode holder given to the constructor, so the cast holds and it
     * redraws.
     */
    override fun invoke() {
        (receiver as EpisodeItem.EpisodeViewHolder).refresh()
    }
}
