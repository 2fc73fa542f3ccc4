/*
 * Holds the paging, sort, filter and search state for a list request and renders it as a query
 * string. updateTotal records each result, advancePage moves on while pages remain, and reset
 * starts over. Equality follows the rendered string.
 */
package app.library

import app.login.EndlessScrollListener
import java.net.URLEncoder
import java.util.Locale

class Query(
    var limit: Int = 20,
    var page: Int = 1,
    var sort: Sort? = null,
    var filters: HashMap<String, Filter> = hashMapOf(),
    var hasTotal: Boolean = false,
    var search: String = "") {
    var callback: EndlessScrollListener? = null
    var total: Int? = null
    var loading: Boolean = false

     fun isFirstPage(): Boolean {
        return page == 1 && !hasTotal
    }

    fun canLoadMore(): Boolean{
        return !hasTotal && !loading
    }

    fun isTotalEmpty(): Boolean{
        return total == null || total == 0
    }

    fun getSearchParam(): String {
        return if(search.length > 0) {
            // Lowercases independent of the device locale, then URL-encodes for the query string.
            val q = search.lowercase(Locale.ROOT)
            "&search_query=${URLEncoder.encode(q, "utf-8")}"
        } else {
            ""
        }
    }

    /**
     * Compares the number of pages needed with the current page. For example, a total of 45 with a
     * limit of 20 needs ceil(2.25) = 3 pages, so page 3 is last. An unknown total is never last.
     */
    fun isLastPage(): Boolean {
        return total?.let { total ->
            (Math.ceil(total.toDouble()/limit) <= page)
        } ?: false
    }

    /**
     * Only moves on after a total has arrived; clearing hasTotal lets canLoadMore allow the next
     * fetch.
     */
    fun advancePage(){
        if (hasTotal && !isLastPage()){
            hasTotal = false
            page++
        }
    }

    fun updateTotal(total: Int?) {
        this.total = total
        hasTotal = true
        loading = false
    }

    fun reset() {
        total = null
        page = 1
        loading = false
        hasTotal = false
        callback?.resetPaging()
    }

    /**
     * Two queries are equal when their rendered strings hash the same.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        return hashCode() == other.hashCode()
    }

    override fun hashCode(): Int {
        return toString().hashCode()
    }

    override fun toString(): String {
        var s = "?limit=${limit}&page=${page}"
        s += getSearchParam()
        filters.entries.forEach {
            s += "&${it.value}"
        }
        sort?.let {
            s += "&sort=${it}"
        }
        return s
    }
}
