/*
 * Click handler that, for a signed-in user, sends an authenticated request for the episode's id
 * and passes the result through PresenceCallback2 to MarkUnplayedCallback.
 */
package analytics

import android.view.View
import app.api.EpisodeApi
import app.api.PresenceCallback2
import app.feed.UiUtils
import app.library.Episode
import app.network.NetworkHelper
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class MarkUnfinishedClick(episode: Episode, val callback: () -> Unit) : Lambda<Unit>(1), (View) -> Unit {

    private val episode = episode

    override fun invoke(p1: View) {
        // Without a current user nothing is sent, so the callback is not run.
        if(UiUtils.getCurrentUser() != null) {
            val id = episode.id
            val onCompletion = MarkUnplayedCallback(episode, callback)
            NetworkHelper.enqueueAuthenticated(3, "${EpisodeApi.baseUrl}/$id/mark-as-finished", JSONObject(),
                callback = PresenceCallback2(onCompletion))
        }
    }

}
