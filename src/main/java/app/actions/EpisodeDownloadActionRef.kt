/*
 * Callable reference named after the card holder's onDownload; invoking it calls
 * EpisodeCardAdapter.applyDownloadState on the bound holder directly.
 */
package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

class EpisodeDownloadActionRef(receiver: EpisodeCardAdapter.EpisodeCardViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeCardAdapter.EpisodeCardViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        EpisodeCardAdapter.applyDownloadState(this.receiver as EpisodeCardAdapter.EpisodeCardViewHolder)
        return Unit
    }
}
