package search.callbacks

import com.rallabex.android.scenes.listen.search.SearchProfilesFragment

/**
 * Zero-argument callback that calls refresh on the captured profiles fragment.
 */
class ReloadCallback(private val fragment: SearchProfilesFragment) : () -> Unit {
    override fun invoke() {
        fragment.refresh()
    }
}
