package app.ui

import android.view.View

/** VISIBLE when [visible], otherwise GONE; a null view is left alone. */
fun View?.setVisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

fun View?.setShown(visible: Boolean) = setVisible(visible)
fun View?.setVisibleIf(visible: Boolean) = setVisible(visible)
fun View?.setVisibleOrGone(visible: Boolean) = setVisible(visible)
fun View?.setVisibleExt(visible: Boolean) = setVisible(visible)
fun View?.setGone(visible: Boolean) = setVisible(visible)
fun View?.showView(visible: Boolean) = setVisible(visible)
fun View?.visibility(visible: Boolean) = setVisible(visible)
fun View?.visible(visible: Boolean) = setVisible(visible)
fun View?.tryShow(visible: Boolean) = setVisible(visible)

/** Keeps the view's space: VISIBLE or INVISIBLE. */
fun View?.visibleOrInvisible(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

var View.visible: Boolean
    @JvmName("isVisible") get() = visibility == View.VISIBLE
    @JvmName("setVisibleValue") set(value) = setVisible(value)

/** Fades the view in or out over the short animation time, ending VISIBLE or GONE. */
fun View?.setVisibleAnimated(visible: Boolean) {
    val view = this ?: return
    view.animate().cancel()
    if (!visible && view.visibility != View.VISIBLE) return
    val duration = view.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
    if (visible) {
        if (view.visibility != View.VISIBLE) {
            view.alpha = 0f
            view.visibility = View.VISIBLE
        }
        view.animate().alpha(1f).setDuration(duration)
    } else {
        view.animate().alpha(0f).setDuration(duration).withEndAction {
            view.visibility = View.GONE
            view.alpha = 1f
        }
    }
}
