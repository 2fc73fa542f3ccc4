package podcast

import com.google.android.material.tabs.TabLayout
import com.rallabex.android.scenes.listen.podcast.PodcastFragment

class PodcastTabListener(
    private val fragment: PodcastFragment
) : TabLayout.d {

    override fun c(tab: TabLayout.Tab?) {
        // A null tab keeps the stored position instead of clearing it.
        fragment.selectedTabPosition = tab?.position ?: fragment.selectedTabPosition

    }

    override fun a(tabs: TabLayout.Tab?) { }

    override fun b(tab: TabLayout.Tab?) { }
}
