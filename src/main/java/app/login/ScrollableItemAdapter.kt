package app.login

import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.IItem
import com.mikepenz.fastadapter.adapters.ItemAdapter

/**
 * Item adapter of a paged list; it keeps the paginator that attachPaginator gave it.
 */
class ScrollableItemAdapter : ItemAdapter<IItem<out RecyclerView.ViewHolder>>() {
    var scrollListener: EndlessScrollListener? = null
}
