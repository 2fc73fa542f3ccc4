package app.nav

import navhost.NavLookup

/**
 * Resolves the controller only at invoke time; requireActivity throws when the fragment is not
 * attached.
 */
class NavTabAction(private val fragment: NavigationFragment, private val tabId: Int) : () -> Any?{
    override fun invoke(): Any? {
        return NavLookup.findNavController(fragment.requireActivity(), fragment.navHostId)
            .j(tabId, true)
    }
}
