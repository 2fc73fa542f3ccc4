package app.actions

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reported as refresh; invoking rebinds title, duration, image, playing state and download
 * control.
 */
class ViewRefreshFunctionRef(receiver: PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder) : FunctionReferenceImpl(0, receiver, PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder::class.java, "refresh", "refresh()V", 0), Function0<Any> {
    override fun invoke(): Any {
        (this.receiver as PlaylistEpisodeAdapter.PlaylistEpisodeViewHolder).bindDetails()
        return Unit
    }
}
