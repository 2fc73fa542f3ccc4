package app.actions

import kotlin.jvm.internal.FunctionReference

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class DownloadSectionRef2(receiver: EpisodeCardAdapter.EpisodeCardViewHolder) : FunctionReference(
    0,
    receiver,
    EpisodeCardAdapter.EpisodeCardViewHolder::class.java, "onDownload", "onDownload()V", 0
), Function0<Any?> {
    /**
     * The receiver is always the card holder given to the constructor. This opens that card's
     * download options.
     */
    override fun invoke() {
        (receiver as EpisodeCardAdapter.EpisodeCardViewHolder).onDownload()
    }
}
