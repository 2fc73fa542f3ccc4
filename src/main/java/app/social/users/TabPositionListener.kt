/*
 * Records the selected tab's position in the fragment's tabIndex2; a null tab keeps the previous
 * value, and reselecting or unselecting tabs does nothing.
 */
package app.social.users

import com.google.android.material.tabs.TabLayout
import com.rallabex.android.scenes.social.user.FollowersFollowingsFragment

class TabPositionListener(private val fragment: FollowersFollowingsFragment) : TabLayout.OnTabSelectedListener {
    override fun onTabSelected(tab: TabLayout.Tab?) {
        this.fragment.tabIndex2 = tab?.position ?: this.fragment.tabIndex2
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

}
