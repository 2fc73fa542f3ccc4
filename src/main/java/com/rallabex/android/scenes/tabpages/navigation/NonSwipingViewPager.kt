/*
 * A ViewPager whose pages change only under program control: both touch handlers decline every
 * event, and construction swaps in a scroller that forces each scroll to a duration of zero.
 */
package com.rallabex.android.scenes.tabpages.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class NonSwipingViewPager(context: Context, attrs: AttributeSet) : ViewPager(context, attrs) {

    init {
        // Replace the pager's internal scroller so page changes happen without animation
        try {
            // The field is private in ViewPager, so it is reached by reflection; if the lookup or
            // set throws, the trace is printed and the stock animated scroller stays in place.
            val viewPager = ViewPager::class.java.getDeclaredField("mScroller")
            viewPager.isAccessible = true
            viewPager.set(this, NoAnimationScroller(this.context))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    inner class NoAnimationScroller(context: Context) : Scroller(context, DecelerateInterpolator()) {

        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // The requested duration is discarded, so a smooth setCurrentItem still jumps at once.
            super.startScroll(startX, startY, dx, dy, 0)
        }
    }
}
