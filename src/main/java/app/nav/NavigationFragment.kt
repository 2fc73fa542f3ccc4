/*
 * Hosts one navigation tab: it inflates the layout id given to newInstance and, while started,
 * attaches a DestinationTitleListener to the NavController found under navHostId, then detaches it
 * in onStop. newInstance writes both ids into the arguments and onCreate reads them back, so the
 * ids only leave their -1 defaults when the fragment is built through newInstance. navigateUp and
 * handleBackPressed go through NavigationUI using appBarConfiguration, whose top-level set is
 * TOP_LEVEL_DESTINATIONS.
 */
package app.nav

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import app.login.BaseFragment
import app.feed.UiUtils.runCatchingOrNull

import java.util.HashSet

class NavigationFragment : BaseFragment() {


    /**
     * Marks an unset id; linkFragments also compares navHostId against it, so both ids use -1 to
     * mean unset.
     */
    val noLayoutId = -1

    var layoutId = -1
    var navHostId = -1

    private var linkedController: NavController? = null
    private var destinationListener: DestinationTitleListener? = null

    /**
     * No openable drawer is passed, and the fallback returns false, so navigateUp reports false
     * when the controller itself cannot go up.
     */
    val appBarConfiguration: AppBarConfiguration =
        AppBarConfiguration(HashSet<Int>().apply { addAll(TOP_LEVEL_DESTINATIONS) }, null, { false })

    companion object {
        // The keys written here must match the ones onCreate reads.
        fun newInstance(layoutId: Int, navigationHostId: Int): NavigationFragment {
            val fragment = NavigationFragment()
            val args = Bundle()
            args.putInt("layout_key", layoutId)
            args.putInt("nav_host_key", navigationHostId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, both ids stay at -1; with arguments that lack a key, Bundle.getInt
        // returns 0 for that id, not -1.
        val args = arguments
        if (args != null) {
            layoutId = args.getInt("layout_key")
            navHostId = args.getInt("nav_host_key")
        }
    }

    fun navigateUp(): Boolean {
        // Throws if the fragment is detached or no NavController is found for navHostId.
        val navController = Navigation.findNavController(requireActivity(), navHostId)
        return NavigationUI.navigateUp(navController, appBarConfiguration)
    }

    /**
     * Delegates to requireActivity, so it throws when the fragment is not attached.
     */
    fun getHostActivity(): FragmentActivity = requireActivity()

    /**
     * Back within this tab goes the same way as Up; false when the tab is on its start screen.
     */
    fun handleBackPressed(): Boolean = navigateUp()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // runCatching is inline, so these returns leave onCreateView directly; an inflation
        // failure, such as a layoutId of 0, is logged and yields null.
        return runCatching {
            if (layoutId != noLayoutId) {
                return inflater.inflate(layoutId, container, false)
            }
            return null
        }.getOrElse { throwable ->
            Log.e("NavigationFragment", "Layout inflation failed", throwable)
            return null
        }
    }

    override fun setupViews() {}

    override fun onContentReady() {}

    override fun onStart() {
        super.onStart()
        runCatchingOrNull { linkFragments() }
    }

    override fun onStop() {
        // The listener is removed before the references are cleared, so the controller keeps no
        // listener from this fragment after stop and the next onStart does not add a second one.
        destinationListener?.let { linkedController?.removeOnDestinationChangedListener(it) }
        destinationListener = null
        linkedController = null
        super.onStop()
    }


    private fun linkFragments(){
        // Linking is skipped while navHostId is still unset (-1).
        if (navHostId != noLayoutId) {
            val navController = Navigation.findNavController(requireActivity(), navHostId)
            val listener = DestinationTitleListener(navController, this)
            navController.addOnDestinationChangedListener(listener)
            linkedController = navController
            // Both are kept so onStop can remove this same listener instance.
            destinationListener = listener
        }
    }
}
