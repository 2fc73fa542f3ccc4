/*
 * Supplies the two tabs of a podcast screen: an episodes list and a related-items list, both built
 * from the same PodcastItem.
 */
package podcast

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.library.PodcastItem
import app.listen.episode.PodcastEpisodesFragment
import app.login.BaseFragment
import app.paging.TabPagerAdapter
import com.rallabex.android.R

class PodcastPagerAdapter(
    fragmentManager: FragmentManager,
    context: Context,
    item: PodcastItem
) : TabPagerAdapter(fragmentManager, context) {

    /**
     * Each fragment pairs by index with the title in titles, so both lists must keep the same
     * order.
     */
    private val fragments: List<BaseFragment> = listOf(
        PodcastEpisodesFragment(item),
        PodcastItemsFragment(true,item)
    )
    private val titles: List<String> = listOf(
        context.getString(R.string.cap_episodes),
        context.getString(R.string.related)
    )

    override fun getFragments(): List<BaseFragment> {
        return fragments
    }

    override fun getTitles(): List<String> {
        return titles
    }
}
