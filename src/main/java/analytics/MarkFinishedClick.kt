/*
 * Click handler that, for a signed-in user, sends an authenticated request to the episode's
 * mark-as-finished endpoint and hands the boolean result to MarkPlayedCallback.
 */
package analytics

import android.view.View
import app.api.BooleanResultMapper
import app.api.EpisodeApi
import app.feed.UiUtils
import app.library.Episode
import app.network.NetworkHelper
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class MarkFinishedClick(episode: Episode, val callback: () -> Unit) : Lambda<Unit>(1), (View) -> Unit {

    private val episode = episode

    override fun invoke(p1: View) {
        // With no current user the click does nothing and the callback never runs.
        if (UiUtils.getCurrentUser() != null) {
            val id = episode.id
            val onCompletion = MarkPlayedCallback(episode, callback)
            NetworkHelper.enqueueAuthenticated(2, "${EpisodeApi.baseUrl}/$id/mark-as-finished", JSONObject(),
                callback = BooleanResultMapper(onCompletion))
        }
    }
}
