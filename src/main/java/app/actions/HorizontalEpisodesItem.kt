/*
 * Shows a list of episodes as a horizontal scrolling row inside a FastAdapter list. Each bind
 * builds a fresh ItemAdapter and FastAdapter of EpisodeSmallItem, attaches them to the nested
 * RecyclerView and restores the scroll position kept in the companion. HorizontalScrollListener
 * writes that position while the user scrolls. The companion also keeps the last bound adapter and
 * episode list.
 */
package app.actions

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.library.Episode
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.items.AbstractItem

class HorizontalEpisodesItem(val episodes: List<Episode>) : AbstractItem<HorizontalEpisodesItem.HorizontalEpisodesViewHolder>() {

    override val layoutRes: Int
        get() = R.layout.item_horizontal_home_content
    override val type: Int
        get() = R.id.itemHorizontalHomeContent

    override fun getViewHolder(v: View): HorizontalEpisodesViewHolder {
        return HorizontalEpisodesViewHolder(v)
    }

    inner class HorizontalEpisodesViewHolder(itemView: View) : FastAdapter.ViewHolder<HorizontalEpisodesItem>(itemView) {

        lateinit var itemAdapter: ItemAdapter<EpisodeSmallItem>
        lateinit var fastAdapter: FastAdapter<EpisodeSmallItem>
        lateinit var episodes: List<Episode>

        override fun bindView(item: HorizontalEpisodesItem, payloads: List<Any>) {


            this.episodes = item.episodes
            // The identifier hashes the joined per-episode id hashes, so two items with the same
            // episode ids in the same order get the same identifier.
            this@HorizontalEpisodesItem.identifier = episodes.joinToString(transform = EpisodeIdSelector).hashCode().toLong()

            // Old listeners are removed first so that rebinding a recycled holder does not add a
            // second listener.
            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.clearOnScrollListeners()
            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.addOnScrollListener(HorizontalScrollListener(this))
            itemAdapter = ItemAdapter()
            fastAdapter = FastAdapter.with(itemAdapter)

            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(
                MainActivity.instance,
                LinearLayoutManager.HORIZONTAL,
                false)

            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.adapter = fastAdapter
            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.setHasFixedSize(true)

            // The scroll position is shared by all instances, so every horizontal row starts at
            // the last recorded page.
            itemView.findViewById<RecyclerView>(R.id.recyclerView)?.scrollToPosition(scrollPosition)

            // Each bind overwrites these, so they point at the most recently bound row.
            HorizontalEpisodesItem.itemAdapter = this.itemAdapter

            HorizontalEpisodesItem.episodes2 = this@HorizontalEpisodesViewHolder.episodes
            itemAdapter.setNewList(this@HorizontalEpisodesViewHolder.episodes.map { EpisodeSmallItem(it) })
            fastAdapter.notifyAdapterDataSetChanged()

        }

        override fun unbindView(item: HorizontalEpisodesItem) {
            itemAdapter.clear()
            fastAdapter.notifyAdapterDataSetChanged()
        }
    }

    companion object {

        lateinit var itemAdapter: ItemAdapter<EpisodeSmallItem>

        lateinit var episodes2: List<Episode>

        // Restored on every bind so the horizontal list keeps its position
        var scrollPosition: Int = 0
    }
}
