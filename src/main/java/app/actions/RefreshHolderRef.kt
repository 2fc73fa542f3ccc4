package app.actions

import kotlin.jvm.internal.FunctionReference

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class RefreshHolderRef(receiver: EpisodeSansImageItem.EpisodeSansImageViewHolder) : FunctionReference(
    0,
    receiver,
    EpisodeSansImageItem.EpisodeSansImageViewHolder::class.java, "refresh", "refresh()V", 0
), Function0<Unit> {
    /**
     * The receiver is always the holder given to the constructor. This redraws that row from its
     * episode.
     */
    override fun invoke() {
        (receiver as EpisodeSansImageItem.EpisodeSansImageViewHolder).refresh()
    }
}
