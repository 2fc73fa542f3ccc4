package app.actions


/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class RefreshHolderRef(private val receiver: EpisodeSansImageItem.EpisodeSansImageViewHolder) : Function0<Unit> {
    /**
     * The receiver is always the holder given to the constructor. This redraws that row from its
     * episode.
     */
    override fun invoke() {
        (receiver as EpisodeSansImageItem.EpisodeSansImageViewHolder).bindViews()
    }
}
