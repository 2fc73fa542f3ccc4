/*
 * Fresco controller listener that reacts to a failed image request by loading the stored url into
 * the same view through UiUtils.loadImage, passing magicImage along. When the url is blank, the
 * failure is left as it is.
 */
package app.feed

import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo

class FallbackImageListener(arg0: String?, private val url: String, private val image: SimpleDraweeView,
    private val magicImage: Int
) : BaseControllerListener<ImageInfo>() {
    override fun onFailure(id: String, throwable: Throwable) {
        if (!url.isBlank()) {
            UiUtils.loadImage(image, url, "", magicImage)
        }
    }
}
