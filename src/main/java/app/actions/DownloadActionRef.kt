package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Behaves like DownloadFunctionRef: invoking runs onDownload on the bound holder.
 */
class DownloadActionRef(receiver: EpisodeItem.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeItem.EpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        (this.receiver as EpisodeItem.EpisodeViewHolder).onDownload()
        return Unit
    }
}
