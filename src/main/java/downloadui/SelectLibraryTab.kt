/*
 * Selects the library item on MainActivity's bottom bar when one exists, then always calls
 * openDownloads.
 */
package downloadui

import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity

object SelectLibraryTab : () -> Unit {
    override fun invoke() {
        MainActivity.Navigator.apply {
            getBottomNav()?.selectedItemId = R.id.navigation_library
            openDownloads()
        }
    }
}
