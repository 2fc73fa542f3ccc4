/*
 * Supplies two tabs for one user, a followers list and a following list, each fragment built once
 * when the adapter is constructed. getFragments and getTitles return lists in matching order, so
 * index 0 is always followers and index 1 always following.
 */
package app.social.users

import android.content.Context
import androidx.fragment.app.FragmentManager
import app.feed.UiUtils
import app.model.enums.FollowRelation
import app.paging.TabPagerAdapter
import com.rallabex.android.R

class FollowPagerAdapter(fragmentManager: FragmentManager, context: Context, userId: String, username: String) : TabPagerAdapter(fragmentManager, context) {
    private val fragments: List<FollowListFragment> = listOf(FollowListFragment(username, userId, FollowRelation.FOLLOWERS), FollowListFragment(username, userId, FollowRelation.FOLLOWING))
    /**
     * Titles are read once here, in the same order as the fragments above.
     */
    private val titles: List<String> = listOf(UiUtils.getStringRes(R.string.cap_followers), UiUtils.getStringRes(R.string.cap_followings))

    override fun getFragments() : List<FollowListFragment> {
        return fragments
    }

    override fun getTitles() : List<String> {
        return titles
    }

}
