/*
 * Gives the player a single MediaCodec audio renderer using the default codec selector. Video,
 * text and metadata tracks therefore get no renderer, and only audio plays.
 */
package app.media

import android.content.Context
import android.os.Handler
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.video.VideoRendererEventListener

class RenderersFactory(private val context: Context) : com.google.android.exoplayer2.RenderersFactory {
    override fun createRenderers(
        eventHandler: Handler,
        videoRendererEventListener: VideoRendererEventListener,
        audioRendererEventListener: AudioRendererEventListener,
        textRendererOutput: TextOutput,
        metadataRendererOutput: MetadataOutput
    ): Array<Renderer> {
        val codecSelector: MediaCodecSelector = MediaCodecSelector.DEFAULT
        // The renderer posts its events on eventHandler to audioRendererEventListener.
        return arrayOf(
            MediaCodecAudioRenderer(
                this.context, codecSelector,
                eventHandler, audioRendererEventListener
            )
        )
    }
}
