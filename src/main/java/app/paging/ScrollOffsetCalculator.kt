/*
 * Reports the scroll position a sliding panel needs from whichever container is showing,
 * preferring fallbackView when it is VISIBLE.
 */
package app.paging

import android.view.View
import android.view.ViewGroup
import com.sothree.slidinguppanel.ScrollableViewHelper

class ScrollOffsetCalculator(
    val scrollableView: ViewGroup,
    val fallbackView: ViewGroup
) : ScrollableViewHelper() {

    override fun getScrollableViewScrollPosition(child: View?, start: Boolean): Int {
        val finalView: ViewGroup =
            if (fallbackView.visibility == View.VISIBLE) {
                fallbackView
            } else {
                scrollableView
            }
        return if (start) {
            finalView.scrollY
        } else {
            val offset = finalView.getChildAt(0)
            // Remaining scroll below the viewport: child bottom 1500, scrollY 300 and height 1000
            // give 200; the chosen view needs a first child.
            val totalHeight = offset.bottom - (finalView.scrollY + finalView.height)
            totalHeight
        }
    }
}
