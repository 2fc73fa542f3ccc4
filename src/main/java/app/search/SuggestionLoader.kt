/*
 * Sends the request for a suggestion only once. It is skipped while a request is pending or when
 * there is no connection. Otherwise it first tells onSuggestionClick the holder's position, sets
 * requested, then enqueues an authenticated call to baseUrl/id whose completion runs
 * ResetCallback.
 */
package app.search

import app.api.NullCheckCallback
import app.api.SearchEndpoints
import app.feed.UiUtils
import app.network.NetworkHelper
import org.json.JSONObject

class SuggestionLoader(val holder: SuggestionAdapter.SuggestionViewHolder) : () -> Unit {
    override operator fun invoke() {
        if (!holder.requested && UiUtils.isConnected()) {
            holder.adapter.onSuggestionClick?.invoke(holder.adapterPosition)
            holder.requested = true
            val id = holder.searchSuggestion.id
            NetworkHelper.enqueueAuthenticated(
                3, SearchEndpoints.baseUrl + "/" + id, JSONObject(),
                callback = NullCheckCallback(ResetCallback(holder))
            )
        }
    }
}
