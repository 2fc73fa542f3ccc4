package app.nav

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.navigation.NavDestination
import androidx.navigation.NavGraph

import app.login.BaseFragment
import app.feed.UiUtils.runCatchingOrNull

import compat.IntentStackBuilder

import conditions.AppBarSettings
import conditions.ConditionWrapper
import conditions.DestinationMatcher

import deeplink.DeepLinkRequest

import java.util.ArrayDeque
import java.util.HashSet

import navhost.NavLookup

/**
 * Hosts the layout given by layoutId and links itself to the nav controller inside navHostId;
 * navigateUp handles the app-bar Up action.
 */
class NavigationFragment : BaseFragment() {


    /**
     * -1 marks "not set". layoutId and navHostId both start at it, and linkFragments compares
     * navHostId against it too.
     */
    val noLayoutId = -1

    var layoutId = -1
    var navHostId = -1

    /**
     * Up opens the openable layout only on destinations in TOP_LEVEL_DESTINATIONS; the set is
     * copied into a new HashSet here.
     */
    val appBarConfiguration: AppBarSettings =
        AppBarSettings(HashSet<Int>().apply { addAll(TOP_LEVEL_DESTINATIONS) }, null, ConditionWrapper({ false }, 1))

    companion object {
        // These keys must match the ones read back in onCreate.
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
        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0, not -1, for a missing key, so an absent entry leaves 0
            // instead of noLayoutId.
            layoutId = args.getInt("layout_key")
            navHostId = args.getInt("nav_host_key")
        }
    }

    /**
     * Returns true when Up was handled here; otherwise it defers to the fallback listener, or
     * returns false when there is none.
     */
    fun navigateUp(): Boolean {
        val navController = NavLookup.findNavController(requireActivity(), navHostId)
        val appBarConfig = appBarConfiguration
        val drawerLayout = appBarConfig.openableLayout
        val fallbackListener = appBarConfig.fallbackListener
        val currentDestination = navController.d()
        // On a top-level destination with an openable layout present, Up opens that layout instead
        // of navigating.
        if (drawerLayout != null && currentDestination != null && DestinationMatcher.matches(
                currentDestination,
                appBarConfig.topLevelDestinations
            )
        ) {
            drawerLayout.open()
            return true
        }
        if (navController.e() == 1) {
            val backStackEntry = navController.d()
            var backId = backStackEntry.r
            var currentNode = backStackEntry.q
            // Steps upward through q, carrying the previous node's r in backId; the first node
            // whose y differs triggers the relaunch.
            while (currentNode != null) {
                if (currentNode.y != backId) {
                    // Only one destination is left: relaunch the task with a deep link to the parent
                    val deepLinkArgs = Bundle()
                    val activity = navController.b
                    // The starting intent is forwarded only when it carries data, so the
                    // relaunched task can see what opened it.
                    if (activity != null && activity.intent != null && navController.b.intent.data != null) {
                        deepLinkArgs.putParcelable(
                            "android-support-nav:controller:deepLinkIntent",
                            navController.b.intent
                        )
                        val currentNode1 =
                            navController.d.o(DeepLinkRequest(navController.b.intent))
                        // When no deep link matches, only the forwarded intent is kept and no
                        // extra arguments are merged.
                        if (currentNode1 != null) {
                            val matchingArgs = currentNode1.p.c(currentNode1.q)
                            deepLinkArgs.putAll(matchingArgs)
                        }
                    }
                    val activity2 = navController.a_5
                    // A context that is not an Activity falls back to the package launch intent,
                    // or to an empty Intent when there is none.
                    val intent =
                        if (activity2 is Activity) Intent(activity2, activity2.javaClass) else (activity2.packageManager.getLaunchIntentForPackage(
                            activity2.packageName
                        )
                            ?: Intent())
                    // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
                    intent.addFlags(268468224)
                    val rootGraph = navController.f()
                    val destinationId = currentNode.r
                    if (rootGraph != null) {
                        // Breadth-first search from rootGraph for destinationId; the first node
                        // found wins.
                        var matchingDeepLink: NavDestination? = null
                        val visitedDeepLinkNodes: ArrayDeque<NavDestination> = ArrayDeque()
                        visitedDeepLinkNodes.add(rootGraph)
                        while (!visitedDeepLinkNodes.isEmpty() && matchingDeepLink == null) {
                            val node = visitedDeepLinkNodes.poll()
                            if (node.r == destinationId) {
                                matchingDeepLink = node
                            } else if (node is NavGraph) {
                                val childIterator: Iterator<NavDestination?> = node.iterator()
                                while (childIterator.hasNext()) {
                                    // A null child throws NullPointerException here.
                                    visitedDeepLinkNodes.add(childIterator.next()!!)
                                }
                            }
                        }
                        if (matchingDeepLink != null) {
                            val array = matchingDeepLink.d()
                            intent.putExtra(
                                "android-support-nav:controller:deepLinkIds",
                                array
                            )
                        } else {
                            // A destination absent from the whole graph is an error, not a silent
                            // fallback.
                            val dest = NavDestination.k(activity2, destinationId)
                            throw IllegalArgumentException(
                                "Navigation destination " + dest + " cannot be found in the navigation graph " + rootGraph
                            )
                        }
                    }
                    intent.putExtra("android-support-nav:controller:deepLinkExtras", deepLinkArgs)
                    val finalDeepLinkIds = intent.getIntArrayExtra("android-support-nav:controller:deepLinkIds")
                    // Null when rootGraph was null, or when the matched node returned no id array.
                    if (finalDeepLinkIds == null) {
                        if (rootGraph == null) {
                            throw IllegalStateException("You must call setGraph() before constructing the deep link")
                        } else {
                            throw IllegalStateException("You must call setDestination() before constructing the deep link")
                        }
                    }
                    // The builder gets a copy, then every intent in the built stack carries the
                    // full deep-link intent so each relaunched activity can read it.
                    val taskStackBuilder = IntentStackBuilder(activity2)
                    taskStackBuilder.addIntentWithParents(Intent(intent))
                    for (i in 0 until taskStackBuilder.intents.size) {
                        taskStackBuilder.intents[i].putExtra("android-support-nav:controller:deepLinkIntent", intent)
                    }

                    // The new stack starts before the current activity finishes, so the user is
                    // never left without a task.
                    taskStackBuilder.startActivities()
                    val activity3 = navController.b
                    if (activity3 != null) {
                        activity3.finish()
                    }
                    return true
                } else {
                    backId = currentNode.r
                    currentNode = currentNode.q
                }

            }
        } else if (navController.i()) {
            return true
        }
        return if (fallbackListener != null) fallbackListener.onNavigateUp() else false
    }

    /**
     * Returns null when layoutId is unset, and also when inflation throws, because the error is
     * caught rather than rethrown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return runCatching {
            if (layoutId != noLayoutId) {
                return inflater.inflate(layoutId, container, false)
            }
            return null
        }.getOrElse { throwable ->
            throwable.toString()
            return null
        }
    }

    override fun setupViews() {}

    override fun onContentReady() {}

    override fun onStart() {
        super.onStart()
        // Runs on every start, after onCreate has read navHostId.
        runCatchingOrNull { linkFragments() }
    }


    private fun linkFragments(){
        // The check relies on noLayoutId sharing the -1 unset value with navHostId.
        if (navHostId != noLayoutId) {
            val navController = NavLookup.findNavController(requireActivity(), navHostId)
            navController.a(
                DestinationTitleListener(navController, this)
            )
        }
    }
}
