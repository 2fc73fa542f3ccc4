package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.api.EpisodeApi
import app.api.PodcastApi
import app.feed.UiUtils
import app.library.PlaylistItem
import app.model.enums.ContentType
import app.model.enums.LibrarySection
import app.network.AuthService
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.rallabex.android.R
import org.json.JSONObject

/**
 * A row of the save-to-playlist sheet: the playlist, marked when it holds the content. A tap saves the content
 * into the playlist or removes it, and the mark follows what the server answers.
 */
class ToggleItem(
    val playlist: PlaylistItem,
    private val contentId: String,
    private val contentType: ContentType,
    private val entityId: Int
) : AbstractItem<ToggleItem.ToggleHolder>() {

    override val type: Int get() = R.id.itemToggle
    override val layoutRes: Int get() = R.layout.item_toggle

    override fun getViewHolder(v: View) = ToggleHolder(v)

    class ToggleHolder(view: View) : FastAdapter.ViewHolder<ToggleItem>(view) {
        private lateinit var bound: ToggleItem
        private val playlist: PlaylistItem get() = bound.playlist

        override fun bindView(item: ToggleItem, payloads: List<Any>) {
            bound = item
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = item.playlist.name
            itemView.setOnClickListener(DispatchingClickListener(this))
            notifyChanged()
        }

        override fun unbindView(item: ToggleItem) {
            itemView.setOnClickListener(null)
        }

        /** Saves the content into the playlist, or removes it when the playlist already holds it. */
        fun applyChange() {
            val playlist = playlist
            val contained = playlist.listenLater
            playlist.listenLater = !contained
            val done = { success: Boolean ->
                UiUtils.runOnMainThread {
                    if (!success) playlist.listenLater = contained
                    notifyChanged()
                }
            }
            val service: AuthService = if (bound.contentType == ContentType.EPISODE) EpisodeApi else PodcastApi
            if (contained) service.authenticate(bound.contentId, playlist.id, LibrarySection.PLAYLIST, done)
            else service.postJson(bound.contentId, JSONObject().put("type", LibrarySection.PLAYLIST.label).put("id", playlist.id), done)
        }

        /** Shows the mark as the playlist's state now stands. */
        fun notifyChanged() {
            itemView.findViewById<ImageView>(R.id.checkImageView)
                ?.setImageResource(if (playlist.listenLater) R.drawable.ic_check_blue else R.drawable.ic_none)
        }
    }
}
