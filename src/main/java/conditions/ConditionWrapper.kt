/*
 * Lets a Boolean function answer AppBarConfiguration navigate-up requests; whatever mode is,
 * onNavigateUp returns the supplier's result.
 */
package conditions

import androidx.navigation.ui.AppBarConfiguration

class ConditionWrapper(
    val supplier: () -> Boolean,
    val mode: Int
) : AppBarConfiguration.OnNavigateUpListener {

    override fun onNavigateUp(): Boolean {
        return when (mode) {
            0 -> supplier()
            else -> supplier()
        }
    }
}
