/*
 * A function object that passes a string to MainActivity's navigator.
 */
package app.clicks

import com.rallabex.android.scenes.tabpages.MainActivity

object ForwardStringAction : (String) -> Unit {
    override fun invoke(value: String) {
        MainActivity.navigator.navigate(value)
    }

}
