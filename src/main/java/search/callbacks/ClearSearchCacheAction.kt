/*
 * Singleton no-argument callback that opens the categories bottom sheet.
 */
package search.callbacks

import app.feed.UiUtils
import kotlin.jvm.internal.Lambda

object ClearSearchCacheAction : Lambda<Unit>(0), () -> Unit {

    override fun invoke() {
        UiUtils.showCategoriesBottomSheet()
    }
}
