/*
 * Sends the confirmed listen-later removal as one of three authenticated requests, chosen by what
 * is selected. A set cancelled flag or an empty selection sends nothing. Each request's completion
 * callback leaves selection mode and refreshes the fragment.
 */
package app.items

import app.actions.EpisodeItem
import app.api.NullCheckCallbackC
import app.api.NullCheckCallbackF
import app.api.NullCheckCallbackK
import app.api.UsersApi
import app.network.NetworkHelper
import com.rallabex.android.scenes.listen.library.ListenLaterFragment
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.Ref

internal class ListenLaterSyncAction(private val cancelled: Ref.BooleanRef, private val fragment: ListenLaterFragment) :
    Function0<Unit> {

  override fun invoke() {
    when {
      cancelled.element -> return
      fragment.selectedCount != 0 -> {
        when {
          // allSelected is checked before finishedSelected, so a full selection clears the whole
          // list even when the finished flag is also set.
          fragment.allSelected -> {
            val url = UsersApi.baseUrl + "/me/listen-later"
            NetworkHelper.enqueueAuthenticated(3, url, JSONObject(),
                callback = NullCheckCallbackC(ListenLaterReloadAction(fragment)))
          }

          fragment.finishedSelected -> {
            val url = UsersApi.baseUrl + "/me/listen-later-finished"
            NetworkHelper.enqueueAuthenticated(3, url, JSONObject(),
                callback = NullCheckCallbackF(ListenLaterCompletionAction(fragment)))
          }
          else -> {
            // Ids come from the shared listenLaterHolders list; for example, holders A (selected),
            // B and C (selected) give the ids of A and C.
            val listenLaterSelection =
                EpisodeItem.listenLaterHolders.filter { it.selected }.map { it.episode.id }

            val url = UsersApi.baseUrl + "/me/listen-later-delete-selection"
            val selection = JSONArray()
            listenLaterSelection.forEach {
              selection.put(it)
            }
            // The body is a JSON object whose only key, selection, holds the id array.
            val data = JSONObject().apply { put("selection", selection) }
            NetworkHelper.enqueueAuthenticated(1, url, data,
                callback = NullCheckCallbackK(ListenLaterRemoveCompletion(fragment)))
          }
        }
      }
    }
  }
}
