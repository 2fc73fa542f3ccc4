/*
 * Shows one bottom-sheet option as a FastAdapter row built from an ActionItem and two optional
 * callbacks, one for a filter choice and one for a sort choice. Each bind copies the option and
 * both callbacks into the holder, fills the row's views, and hands the holder to a new
 * DispatchingClickListener. Unbind removes that listener. Because the fields are overwritten on
 * every bind, a recycled holder always carries the option of the row it currently shows.
 */
package app.listeners

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.library.ActionItem
import app.model.enums.EpisodeFilter
import app.model.enums.SortOrder
import app.ui.ViewUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.items.AbstractItem
import com.rallabex.android.R

/** One bottom-sheet option row; a tap runs the option through DispatchingClickListener. */
class SortItem(val item: ActionItem,
               val onFilterSelected: ((EpisodeFilter) -> Unit)?,
               val onSortSelected: ((SortOrder) -> Unit)?) : AbstractItem<SortItem.BottomSheetHolder>() {
    /**
     * FastAdapter groups items by this type id, so only rows of this same kind reuse one another's
     * holders.
     */
    override val type: Int get() = R.id.itemBottomSheetOption

    override val layoutRes: Int get() = R.layout.item_bottom_sheet_option

    override fun getViewHolder(v: View): BottomSheetHolder = BottomSheetHolder(v)

    class BottomSheetHolder(view: View) : FastAdapter.ViewHolder<SortItem>(view) {
        lateinit var sheetData: ActionItem
        @JvmField var onFilterSelected: ((EpisodeFilter) -> Unit)? = null
        @JvmField var onSortSelected: ((SortOrder) -> Unit)? = null

        override fun bindView(item: SortItem, payloads: List<Any>) {
            sheetData = item.item
            onFilterSelected = item.onFilterSelected
            onSortSelected = item.onSortSelected
            itemView.findViewById<TextView>(R.id.titleTextView)?.text = sheetData.name
            itemView.findViewById<TextView>(R.id.infoTextView)?.let {
                it.text = sheetData.additionalInfo
                // The info line stays hidden when additionalInfo is null or empty.
                ViewUtils.setVisible(it, !sheetData.additionalInfo.isNullOrEmpty())
            }
            // When the option has no icon, the image view is left as it is.
            sheetData.icon?.let { itemView.findViewById<ImageView>(R.id.iconImageView)?.setImageResource(it) }
            itemView.setOnClickListener(DispatchingClickListener(this))
        }

        override fun unbindView(item: SortItem) {
            // With the listener removed, taps on a recycled view do nothing until it is bound
            // again.
            itemView.setOnClickListener(null)
        }
    }
}
