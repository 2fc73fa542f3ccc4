/*
 * Loads an image through the Fresco pipeline and turns it into a circular icon. load blocks the
 * calling thread on a latch until the data source finishes, fails or is cancelled, and rethrows
 * any failure. It then scales the bitmap to the icon_size dimension and masks it to a circle on a
 * transparent ARGB_8888 canvas. The image reference and data source are closed before the drawable
 * is returned.
 */
package app.feed

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.datasource.DataSubscriber
import com.facebook.imagepipeline.core.ImagePipelineFactory
import com.facebook.imagepipeline.image.CloseableBitmap
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.rallabex.android.R
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

class UriDrawableLoader(private val scope: CoroutineScope, private val uri: Uri) {
    fun load(): BitmapDrawable? {
        val request: ImageRequest = ImageRequestBuilder.newBuilderWithSource(uri).build()
        val controller = ImagePipelineFactory.getInstance().imagePipeline
        val dataSource: DataSource<CloseableReference<CloseableImage>> =
            controller.fetchDecodedImage(request, scope, ImageRequest.RequestLevel.FULL_FETCH, null)
        val latch = CountDownLatch(1)
        var resultRef: CloseableReference<CloseableImage>? = null
        var errorRef: Throwable? = null
        // Wait synchronously for the final result or the failure of the data source
        dataSource.subscribe(object : DataSubscriber<CloseableReference<CloseableImage>> {
            override fun onNewResult(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                // Intermediate results are skipped; only a finished result releases the latch.
                if (!dataSource.isFinished) {
                    return
                }
                try {
                    // The returned reference belongs to the caller and must be closed, which
                    // happens after drawing.
                    resultRef = dataSource.result
                } finally {
                    // Counting down in finally keeps await from hanging even if reading the result
                    // throws.
                    latch.countDown()
                }
            }

            override fun onFailure(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                try {
                    errorRef = dataSource.failureCause
                } finally {
                    latch.countDown()
                }
            }

            override fun onCancellation(dataSource: DataSource<CloseableReference<CloseableImage>>) {
                latch.countDown()
            }

            override fun onProgressUpdate(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, Executor { it.run() })
        // Waits with no timeout until one of the three terminal callbacks counts the latch down.
        latch.await()

        val error = errorRef
        if (error != null) {
            dataSource.close()
            throw error
        }

        val ref = resultRef as CloseableReference<CloseableBitmap>
        val img = ref.get()
        val b1 = img.underlyingBitmap

        // The dimension is truncated to whole pixels, so 48.5 becomes 48.
        val iconSize = UiUtils.getDimen(R.dimen.icon_size).toInt()
        // Both sides become iconSize with filtering off, so a 200x100 image is stretched into a
        // square.
        val scaledBitmap = Bitmap.createScaledBitmap(b1, iconSize, iconSize, false)

        val width = scaledBitmap.getWidth()
        val height = scaledBitmap.getHeight()
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        paint.setFlags(Paint.ANTI_ALIAS_FLAG)

        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)
        // Radii of half the width and height on a square draw a full anti-aliased circle that acts
        // as the mask.
        canvas.drawRoundRect(rectF, width / 2.0f, height / 2.0f, paint)
        val bitmapPaint = Paint()
        // SRC_ATOP paints the bitmap only where the circle already has alpha, so the corners stay
        // transparent.
        bitmapPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP))
        canvas.drawBitmap(scaledBitmap, 0.0f, 0.0f, bitmapPaint)
        // Closed only after drawing, since createScaledBitmap can return the source bitmap itself
        // when it already has the requested size.
        ref.close()
        dataSource.close()

        return BitmapDrawable(Resources.getSystem(), output)
    }
}
