/*
 * Invoking this reference runs EpisodeCardAdapter.applyDownloadState on the bound card holder, the
 * same work the holder's onDownload delegates to.
 */
package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

class EpisodeDownloadFunctionRef(receiver: EpisodeCardAdapter.EpisodeCardViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeCardAdapter.EpisodeCardViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        EpisodeCardAdapter.applyDownloadState(this.receiver as EpisodeCardAdapter.EpisodeCardViewHolder)
        return Unit
    }
}
