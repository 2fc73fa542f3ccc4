package app.login

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.adapters.ItemAdapter

/**
 * Calls onLoadMore with the next page index once the last content row is shown. Rows of
 * footerAdapter (loading or retry) are not content. After a call it waits until more rows arrive.
 */
abstract class EndlessScrollListener(private val footerAdapter: ItemAdapter<*>) : RecyclerView.OnScrollListener() {
    var pageIndex = 0
    var previousTotal = 0
    var loading = true

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val total = layoutManager.itemCount - footerAdapter.adapterItemCount
        if (loading && total > previousTotal) {
            loading = false
            previousTotal = total
        }
        if (!loading && total > 0 && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            loading = true
            onLoadMore(++pageIndex)
        }
    }

    fun resetPaging() {
        pageIndex = 0
        previousTotal = 0
        loading = true
    }

    abstract fun onLoadMore(page: Int)
}
