/*
 * Builds a list row showing subscribed podcasts in a horizontal list and suggestions in a vertical
 * list beneath it. On its first bind, the holder creates its nested FastAdapters and attaches
 * PodcastScrollListener. On every bind it reattaches layout managers and adapters, then either
 * shows a loading footer or refills both lists. The horizontal scroll position is shared through
 * HorizontalEpisodesItem.scrollPosition: the listener writes it and the bind restores it. The last
 * bound holder is kept in activeHolder.
 */
package app.clicks

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actions.HorizontalEpisodesItem
import app.feed.states.LoadingIndicatorItem
import app.library.PodcastItem
import app.listeners.ClickDispatcher
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.views.SimpleOptionView
import podcast.list.PodcastMediumItem
import podcast.list.PodcastSmallItem
import app.ui.ViewUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.IItem

/**
 * When showFooter is true, the bind shows only a loading indicator and leaves both lists as they
 * were.
 */
class SubscriptionsItem(
        var podcasts: List<PodcastItem>,
        var suggestions: List<PodcastItem>,
        var showFooter: Boolean,
        var onChanged: (() -> Unit)?
) : AbstractItem<SubscriptionsItem.SubscriptionsViewHolder>() {

    private val layoutId: Int = R.layout.item_subscriptions

    private val containerId: Int = R.id.subscriptionsContainer

    /**
     * The container id serves as the view type, so every SubscriptionsItem shares one holder type.
     */
    override val type: Int get() = containerId

    override val layoutRes: Int get() = layoutId

    override fun getViewHolder(v: View): SubscriptionsViewHolder = SubscriptionsViewHolder(v)
    companion object {
        // This is set on each bindView. unbindView does not clear it, so it keeps the last holder
        // bound.
        var activeHolder: SubscriptionsViewHolder? = null
    }

    inner class SubscriptionsViewHolder(val view: View) : FastAdapter.ViewHolder<SubscriptionsItem>(view) {
        lateinit var itemPodcastAdapter: ItemAdapter<PodcastSmallItem>
        lateinit var fastPodcastAdapter: FastAdapter<PodcastSmallItem>
        lateinit var itemPodcastSuggestionAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
        lateinit var fastPodcastSuggestionAdapter: FastAdapter<IItem<out RecyclerView.ViewHolder>>
        lateinit var footerSuggestionAdapter: ItemAdapter<IItem<out RecyclerView.ViewHolder>>
        /**
         * Copied from the item on each bind; PodcastScrollListener uses its size to compute the
         * page index.
         */
        lateinit var podcasts: List<PodcastItem>
        lateinit var suggestions: List<PodcastItem>
        /**
         * The view is looked up again on every read instead of being cached.
         */
        val noSubscriptionsView: View
                get() {
                    return view.findViewById<LinearLayout>(R.id.noSubscriptionsContainter)
                }

        override fun bindView(item: SubscriptionsItem, payloads: List<Any>) {
            activeHolder = this

            view.findViewById<AppCompatButton>(R.id.allButton)?.setOnClickListener(SettingsScreenClickListener.MANAGE_SUBSCRIPTIONS)
            view.findViewById<SimpleOptionView>(R.id.tunesButton)?.setOnClickListener(ClickDispatcher(this@SubscriptionsItem))

            // This guard means a recycled holder creates its adapters and adds the scroll listener
            // only once, so rebinding never stacks a second listener.
            if (!::fastPodcastAdapter.isInitialized) {
                view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.let {
                    it.addOnScrollListener(PodcastScrollListener(this))
                }
                itemPodcastAdapter = ItemAdapter()
                fastPodcastAdapter = FastAdapter<PodcastSmallItem>().apply { addAdapter(0, itemPodcastAdapter) }

                itemPodcastSuggestionAdapter = ItemAdapter()
                fastPodcastSuggestionAdapter = FastAdapter<IItem<out RecyclerView.ViewHolder>>().apply { addAdapter(0, itemPodcastSuggestionAdapter) }

                ItemAdapter<IItem<out RecyclerView.ViewHolder>>()
                footerSuggestionAdapter = ItemAdapter()
                // Because the footer adapter is at order 1 behind the suggestions, the loading
                // indicator appears after the suggestion rows in the same list.
                fastPodcastSuggestionAdapter.addAdapter(1, footerSuggestionAdapter)

                itemPodcastAdapter
            }

            view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.run {
                // The layout is horizontal and not reversed, and it is reset on every bind.
                layoutManager = LinearLayoutManager(
                        RallabexApplication.getInstance().applicationContext, LinearLayoutManager.HORIZONTAL, false)
            }
            view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.run {
                adapter = fastPodcastAdapter
            }

            view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.run {
                setHasFixedSize(true)
            }

            view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.run {
                animation = null
            }

            view.findViewById<RecyclerView>(R.id.podcastSuggestionsRecyclerView)?.run {
                layoutManager = LinearLayoutManager(RallabexApplication.getInstance().applicationContext)
            }

            view.findViewById<RecyclerView>(R.id.podcastSuggestionsRecyclerView)?.run {
                adapter = fastPodcastSuggestionAdapter
            }

            view.findViewById<RecyclerView>(R.id.podcastSuggestionsRecyclerView)?.run {
                // With nested scrolling off, the suggestions list moves with its parent instead of
                // scrolling on its own.
                isNestedScrollingEnabled = false
            }

            view.findViewById<RecyclerView>(R.id.podcastSuggestionsRecyclerView)?.run {
                setHasFixedSize(false)
            }

            podcasts = item.podcasts
            suggestions = item.suggestions

            // Both branches clear the footer first. Only one branch adds a LoadingIndicatorItem,
            // so the footer never holds more than one.
            if (item.showFooter) {
                footerSuggestionAdapter.clear()
                footerSuggestionAdapter.add(*arrayOf(LoadingIndicatorItem()))
            } else {
                footerSuggestionAdapter.clear()
                // set replaces the whole content; for example, 3 podcasts become exactly 3
                // PodcastSmallItem entries.
                itemPodcastAdapter.set(podcasts.map {
                    PodcastSmallItem(it)
                })
                fastPodcastAdapter.notifyAdapterDataSetChanged()

                // As written, noSubscriptionsView is visible exactly when the suggestions list is
                // non-empty.
                ViewUtils.setVisible(noSubscriptionsView, suggestions.isNotEmpty())
                itemPodcastSuggestionAdapter.set(suggestions.map {
                    PodcastMediumItem(it)
                })
                fastPodcastSuggestionAdapter.notifyAdapterDataSetChanged()

                view.findViewById<RecyclerView>(R.id.podcastsRecyclerView)?.run {
                    // This restores the page index last recorded by PodcastScrollListener, so the
                    // horizontal list keeps its place across rebinds.
                    scrollToPosition(HorizontalEpisodesItem.scrollPosition)
                }
            }
        }

        /**
         * Unbinding does nothing, so the adapters and activeHolder stay as they are.
         */
        override fun unbindView(item: SubscriptionsItem) {

        }
    }
}
