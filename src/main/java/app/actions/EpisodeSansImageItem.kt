/*
 * Defines a FastAdapter list row for an episode shown without artwork. Its view holder copies the
 * item's episode and playlist into its own fields, then draws the title, the time line and the
 * info line. bindView must run before bindViews, because bindViews reads the lateinit episode
 * field that bindView sets. When the episode has progress, the time line becomes spannable, with
 * the percentage after the duration shown in blue. unbindView clears the three texts so that a
 * recycled view shows no stale content.
 */
package app.actions

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IItem as ListItem
import com.mikepenz.fastadapter.items.AbstractItem
import app.feed.AppGlobals
import app.library.Episode
import app.library.Playlist
import app.listeners.DispatchingClickListener
import app.model.enums.ScreenRoute
import com.rallabex.android.R
import com.rallabex.android.views.DownloadControlView
import com.mikepenz.fastadapter.drag.IDraggable

class EpisodeSansImageItem(
    val episode: Episode,
    val viewedFromType: ScreenRoute?,
    val selected: Boolean = false,
    initialSelected: Boolean,
    val podcast: Playlist?
) : AbstractItem<EpisodeSansImageItem.EpisodeSansImageViewHolder>(), IDraggable {
    /**
     * Dragging follows selected, which is fixed when the item is built.
     */
    override val isDraggable: Boolean get() = selected
    override val type: Int = R.id.itemEpisodeSansImage

    override val layoutRes: Int = R.layout.item_episode_sans_image

    override fun getViewHolder(v: View): EpisodeSansImageViewHolder {
        return EpisodeSansImageViewHolder(v)
    }

    inner class EpisodeSansImageViewHolder(itemView: View) : FastAdapter.ViewHolder<EpisodeSansImageItem>(itemView) {
        lateinit var episode: Episode
        var podcast: Playlist? = null

        override fun bindView(item: EpisodeSansImageItem, payloads: List<Any>) {
            val model = item as EpisodeSansImageItem
            episode = model.episode
            // The identifier comes from hashCodeLong, so items whose episodes give the same value
            // share an id.
            item.identifier = episode.hashCodeLong()
            podcast = model.podcast

            bindViews()

            // Row clicks and the more button each get a listener built around this holder; the row
            // listener also gets the item.
            itemView.setOnClickListener(ClickHandler(this, item))
            itemView.findViewById<ImageView>(R.id.moreButton)?.setOnClickListener(DispatchingClickListener(this))

            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.episode = episode
            itemView.findViewById<DownloadControlView>(R.id.downloadingControlView)?.refreshStatus()
        }

        /**
         * Reads the current episode field, so it can run again after binding to redraw the row.
         */
        fun bindViews() {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = episode.name
            var stringBuilder = SpannableStringBuilder(AppGlobals.formatEpisodeText(episode, episode.duration, true))
            episode.updateProgress()
            val rawProgress = episode.progressRatio
            // With zero progress the plain line built above is kept, with no percentage.
            if (rawProgress != 0.0) {
                val percent = rawProgress * 100
                // Below one percent one decimal is kept, so a ratio of 0.004 gives "0.4"; at or
                // above one percent the value is truncated, so 0.456 gives 45.
                val value: Any = if (percent < 1.0) "%.1f".format(percent) else percent.toInt()
                // A ratio of exactly 1.0 always shows as 100.
                val progress = (if (episode.progressRatio == 1.0) 100 else value).toString() + "%"
                val fullText = AppGlobals.formatEpisodeText(episode, AppGlobals.combineText(episode.duration, progress), true)
                // the progress text sits at the end of the formatted line
                val start = fullText.length - progress.length
                val end = fullText.length
                val spannableStringBuilder = SpannableStringBuilder(fullText)
                val span = ForegroundColorSpan(AppGlobals.getColor(R.color.blue))
                // The inclusive-inclusive flag also colours any text later inserted at either edge
                // of the span.
                spannableStringBuilder.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                stringBuilder = spannableStringBuilder
            }
            itemView.findViewById<TextView>(R.id.timeTextView)?.setText(stringBuilder, TextView.BufferType.SPANNABLE)

            itemView.findViewById<TextView>(R.id.infoTextView)?.text = AppGlobals.buildEpisodeInfo(episode)
        }

        /**
         * Only the three texts are cleared; listeners and the download control keep their last
         * values until the next bind.
         */
        override fun unbindView(item: EpisodeSansImageItem) {
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = null
            itemView.findViewById<TextView>(R.id.timeTextView)?.text = null
            itemView.findViewById<TextView>(R.id.infoTextView)?.text = null
        }
    }
}
