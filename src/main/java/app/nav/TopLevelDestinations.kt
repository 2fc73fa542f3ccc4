/*
 * Ids that NavigationFragment passes to AppBarConfiguration as its top-level destinations.
 */
package app.nav

import com.rallabex.android.R

val TOP_LEVEL_DESTINATIONS = setOf(
    R.id.navigation_home,
    R.id.navigation_explore,
    R.id.navigation_subscriptions,
    R.id.navigation_library
)
