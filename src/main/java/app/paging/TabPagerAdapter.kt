/*
 * Base pager adapter whose page count, pages and titles all come from the lists that subclasses
 * return; only the current fragment is resumed.
 */
package app.paging

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.login.BaseFragment

abstract class TabPagerAdapter(fm: FragmentManager, context: Context) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return getFragments().size
    }

    override fun getItem(position: Int): Fragment = getFragments()[position]

    override fun getPageTitle(position: Int): CharSequence? {

        // getTitles must have an entry for each index of getFragments.
        return getTitles()[position]
    }

    abstract fun getFragments(): List<BaseFragment>

    abstract fun getTitles(): List<String>

}
