package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Behaves like DownloadFunctionRef: invoking runs EpisodeAdapter.onDownload on the bound holder.
 */
class DownloadActionRef(receiver: EpisodeAdapter.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeAdapter.EpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any> {
    override fun invoke(): Any {
        EpisodeAdapter.onDownload(this.receiver as EpisodeAdapter.EpisodeViewHolder)
        return Unit
    }
}
