/*
 * Ignores the clicked view and calls UiUtils.pickPhotoFromGallery().
 */
package analytics

import android.view.View
import app.feed.UiUtils

object UtilityAction : (View) -> Unit{
    override fun invoke(v: View) {
        UiUtils.pickPhotoFromGallery()
    }
}
