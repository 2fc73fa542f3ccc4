/*
 * Callback that stores the chosen EpisodeFilter on the subscriptions fragment; it reloads nothing
 * itself.
 */
package app.tabs.callbacks

import app.model.enums.EpisodeFilter
import com.rallabex.android.scenes.tabpages.fragments.SubscriptionsFragment

class SubscriptionsFilterHandler(private val fragment: SubscriptionsFragment) : Function1<EpisodeFilter, Unit> {
    override fun invoke(filter: EpisodeFilter) {
        fragment.episodeFilter = filter
    }
}
