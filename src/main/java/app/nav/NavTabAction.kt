/*
 * Pops the nav host's back stack down to tabId, removing tabId itself as well, and returns
 * popBackStack's Boolean, which is true when anything was popped.
 */
package app.nav

import androidx.navigation.Navigation

class NavTabAction(private val fragment: NavigationFragment, private val tabId: Int) : () -> Any?{
    override fun invoke(): Any? {
        return Navigation.findNavController(fragment.requireActivity(), fragment.navHostId)
            .popBackStack(tabId, true)
    }
}
