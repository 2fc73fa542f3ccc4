/*
 * Expandable list item for one search suggestion. Binding sets the identifier, click dispatch, a
 * selected-state background, the icons and the title. Clicking a row that has sub-items flashes a
 * highlight and rotates its end arrow; for the suggestion "tv_film" it also schedules a scroll to
 * the list's end. The holder's requested flag is shared with SuggestionLoader and ResetCallback so
 * that only one request per holder is outstanding.
 */
package app.search

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.IAdapter
import com.mikepenz.fastadapter.IClickable
import com.mikepenz.fastadapter.expandable.items.AbstractExpandableItem
import app.feed.RotationAnimator
import app.feed.UiUtils
import app.feed.AppGlobals.getColor
import app.library.CategoryItem
import app.listeners.ClickDispatcher
import app.listeners.DispatchClickListener
import com.rallabex.android.R
import com.rallabex.android.foundations.RallabexApplication
import com.rallabex.android.scenes.tabpages.MainActivity

class SuggestionAdapter(val suggestion: CategoryItem,
                        val onSuggestionClick: ((Int) -> Unit)? = null) : AbstractExpandableItem<SuggestionAdapter.SuggestionViewHolder>(), IClickable<SuggestionAdapter> {

    override val type = R.id.itemAutocomplete
    override val layoutRes = R.layout.item_autocomplete
    /**
     * Target arrow angle per adapter position: -180 while the item is expanded, 0 otherwise.
     */
    var arrowRotations = hashMapOf<Int, Float>()

    override fun getViewHolder(v: View): SuggestionViewHolder = SuggestionViewHolder(v)

    /**
     * Does nothing for items without sub-items or without an endIcon, and always returns true. The
     * highlight is shown at once and hidden 350 ms later, while the tv_film scroll waits 50 ms.
     */
    override var onItemClickListener: ((View?, IAdapter<SuggestionAdapter>, SuggestionAdapter, Int) -> Boolean)? =
        fun(view: View?, _: IAdapter<SuggestionAdapter>, item: SuggestionAdapter, position: Int): Boolean {
            if (item.subItems.isNotEmpty() && view != null) {
                val button = view.findViewById<ImageView?>(R.id.endIcon)
                if (button != null) {
                    UiUtils.runOnMainThread(ShowHighlightAnimation(view))
                    UiUtils.runDelayed(350L, HideHighlightAnimation(view))
                    // Inside this anonymous function, this is the enclosing SuggestionAdapter
                    // item.
                    if (item.suggestion.id == "tv_film") { UiUtils.runDelayed(50, ScheduleScrollTask(this))}
                    arrowRotations[position] = if (item.isExpanded) -180f else 0f
                    // The angle was just stored, so the lookup is present.
                    UiUtils.runOnMainThread(RotationAnimator(button, arrowRotations[position]!!))
                }
            }
            return true
        }

    override var onPreItemClickListener: ((View?, IAdapter<SuggestionAdapter>, SuggestionAdapter, Int) -> Boolean)? = null

    inner class SuggestionViewHolder(val view: View) : FastAdapter.ViewHolder<SuggestionAdapter>(view) {
        lateinit var searchSuggestion: CategoryItem
        /**
         * True from the moment SuggestionLoader sends a request until ResetCallback runs, which
         * blocks a second request in the meantime.
         */
        var requested = false

        /**
         * Gives tasks that hold only the holder access to the item, for example its
         * onSuggestionClick.
         */
        val adapter: SuggestionAdapter
            get() = this@SuggestionAdapter

        override fun bindView(item: SuggestionAdapter, payloads: List<Any>) {
            val searchSuggestion = item.suggestion; this.searchSuggestion = searchSuggestion
            this@SuggestionAdapter.identifier = searchSuggestion.hashCodeLong()

            val mainClickView = view.findViewById<ConstraintLayout?>(R.id.mainClickView); mainClickView?.setOnClickListener(ClickDispatcher(this))
            // Only the ic_arrow_enter and ic_clear_gray end icons are clickable; other icons get a
            // null listener, so a recycled view drops the one it had.
            if (listOf(R.drawable.ic_arrow_enter, R.drawable.ic_clear_gray).contains(searchSuggestion.endIcon)) { view.findViewById<ImageView?>(R.id.endIcon)?.setOnClickListener(DispatchClickListener(this)) } else { view.findViewById<ImageView?>(R.id.endIcon)?.setOnClickListener(null) }

            // Falls back to the application when no activity is current; its theme then resolves
            // selectableItemBackground.
            val activity = MainActivity.currentActivity ?: RallabexApplication.getInstance()
            val selectedColor = getColor(R.color.backgroundColor)
            val sld = StateListDrawable()
            val cd = ColorDrawable(selectedColor)
            sld.addState(intArrayOf(android.R.attr.state_selected), cd)
            val outValue = TypedValue()
            activity.theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
            val del = activity.getDrawable(outValue.resourceId)
            // The empty state set matches every state, so it is added after the selected state,
            // which would otherwise never be chosen.
            sld.addState(intArrayOf(), del)


            val fadeDuration = activity.resources.getInteger(android.R.integer.config_shortAnimTime)
            sld.setEnterFadeDuration(fadeDuration)
            sld.setExitFadeDuration(fadeDuration)
            view.background = sld


            // A null startIcon leaves the image unchanged, which after unbinding is ic_none.
            searchSuggestion.startIcon?.let { view.findViewById<ImageView>(R.id.startIcon).setImageResource(it) }


            if (searchSuggestion.endIcon != null) {
                view.findViewById<ImageView>(R.id.endIcon).tag = 0f
                view.findViewById<ImageView>(R.id.endIcon).setImageResource(searchSuggestion.endIcon!!)
            }

            view.findViewById<TextView?>(R.id.titleTextView)?.text = searchSuggestion.name2
        }

        override fun unbindView(item: SuggestionAdapter) {
            view.findViewById<ImageView>(R.id.startIcon).setImageResource(R.drawable.ic_none)
            view.findViewById<ImageView>(R.id.endIcon).setImageResource(R.drawable.ic_none)
            view.findViewById<TextView?>(R.id.titleTextView)?.text = ""
        }

    }
}
