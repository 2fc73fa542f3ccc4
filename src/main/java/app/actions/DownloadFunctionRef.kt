package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference bound to one EpisodeViewHolder; invoking runs onDownload and returns
 * Unit.
 */
class DownloadFunctionRef(receiver: EpisodeAdapter.EpisodeViewHolder) : FunctionReferenceImpl(0, receiver, EpisodeAdapter.EpisodeViewHolder::class.java, "onDownload", "onDownload()V", 0), Function0<Any> {
    override fun invoke(): Any {
        EpisodeAdapter.onDownload(this.receiver as EpisodeAdapter.EpisodeViewHolder)
        return Unit
    }
}
