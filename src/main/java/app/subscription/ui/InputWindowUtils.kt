/*
 * These helpers hide or show the soft keyboard for a view or for an activity's focused view. They
 * also set the status bar color and the system bar appearance flags on a window. The
 * activity-level calls pass currentFocus to the view-level ones, and the extension functions at
 * the end delegate to the activity-level calls.
 */
package app.subscription.ui

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import app.feed.AppGlobals
import app.feed.UiUtils
import app.login.BaseActivity
import com.rallabex.android.R

object InputWindowUtils {
    @JvmField
    val density: Float = Resources.getSystem().displayMetrics.density

    @JvmStatic
    fun hideSoftInput(view: View?, activity: BaseActivity?) {
        if (view == null) return
        // The safe cast gives null when activity is null. The keyboard call is then skipped, but
        // focus is still cleared below.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) imm.hideSoftInputFromWindow(view.windowToken, 0)
        view.clearFocus()
    }

    @JvmStatic
    fun hideKeyboard(activity: BaseActivity?) {
        if (activity == null) return
        // A null currentFocus makes hideSoftInput return at once.
        hideSoftInput(activity.currentFocus, activity)
    }

    @JvmStatic
    fun setStatusBarColorCompat(window: Window, color: Int) {
        // Below API 23 the given color is ignored and the statusBar color resource is used
        // instead.
        window.statusBarColor =
            if (Build.VERSION.SDK_INT < 23) {
                AppGlobals.getColor(R.color.statusBar)
            } else {
                color
            }
    }

    @JvmStatic
    fun setFullscreenUiFlags(window: Window) {
        if (UiUtils.isDarkMode()) {
            // Zero clears every flag. The light branch overwrites all flags with only the two
            // light-bar flags.
            window.decorView.systemUiVisibility = 0
        } else {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or
                        View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
    }

    @JvmStatic
    fun showSoftInput(view: View?, activity: BaseActivity?) {
        if (view == null) return
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun showKeyboard(activity: BaseActivity?) {
        if (activity == null) return
        showSoftInput(activity.currentFocus, activity)
    }
}

/**
 * The receivers are nullable, so these can be called on a null activity.
 */
fun BaseActivity?.hideKeyboard() = InputWindowUtils.hideKeyboard(this)

fun BaseActivity?.showKeyboard() = InputWindowUtils.showKeyboard(this)
