/*
 * Stores the selected tab's index on the PodcastFragment; a null tab keeps the stored position,
 * and unselect and reselect events are ignored.
 */
package podcast

import com.google.android.material.tabs.TabLayout
import com.rallabex.android.scenes.listen.podcast.PodcastFragment

class PodcastTabListener(
    private val fragment: PodcastFragment
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        fragment.tabPosition = tab?.position ?: fragment.tabPosition

    }

    override fun onTabUnselected(tabs: TabLayout.Tab?) { }

    override fun onTabReselected(tab: TabLayout.Tab?) { }
}
