/*
 * Casts the argument to Number and passes it to MainActivity.setNotificationCount, truncating
 * fractions, so 2.9 becomes 2.
 */
package app.feed

import com.rallabex.android.scenes.tabpages.MainActivity

object TabSelectAction : Function1<Any?, Unit> {
    override fun invoke(arg: Any?) {
        val info = (arg as Number).toInt()
        MainActivity.setNotificationCount(info)
    }
}
