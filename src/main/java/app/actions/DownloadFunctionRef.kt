/*
 * Callable reference to EpisodeItem.EpisodeViewHolder.onDownload: invoking it calls onDownload on
 * the bound holder and returns Unit.
 */
package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

class DownloadFunctionRef(receiver: EpisodeItem.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeItem.EpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any?> {
    override fun invoke(): Any {
        (this.receiver as EpisodeItem.EpisodeViewHolder).onDownload()
        return Unit
    }
}
