/*
 * Downloads an image over HTTP when invoked and passes the decoded bitmap to the callback, as a
 * no-argument task.
 */
package app.feed

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.net.HttpURLConnection
import java.net.URL

class BitmapLoader(val url: String, val onLoaded: (Bitmap) -> Unit) : () -> Unit {
    override fun invoke() {
        // Download or decode failures are silently ignored
        try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.doInput = true
                connection.connect()
                val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                onLoaded(bitmap)
            } finally {
                // Disconnect runs even if decoding or the callback throws, before the outer catch
                // swallows the error.
                connection.disconnect()
            }
        } catch (e: Throwable) {
        }
    }
}
