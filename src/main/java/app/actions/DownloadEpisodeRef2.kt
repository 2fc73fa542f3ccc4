package app.actions

import kotlin.jvm.internal.FunctionReference

/**
 * Represents a function with zero value parameters and no return value but some receiver object.
 */
internal class DownloadEpisodeRef2(receiver: EpisodeItem.EpisodeViewHolder) : FunctionReference(
    0,
    receiver,
    EpisodeItem.EpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0
), Function0<Any?> {
    /**
     * The receiver is always the episode holder given to the constructor. This runs that holder's
     * download handling.
     */
    override fun invoke() {
        (receiver as EpisodeItem.EpisodeViewHolder).onDownload()
    }
}
