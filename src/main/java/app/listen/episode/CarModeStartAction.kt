/*
 * When invoked, unlikes the current episode of the car-mode activity through EpisodeApi. It
 * refreshes the like button only when the callback receives false.
 */
package app.listen.episode

import app.api.EpisodeApi
import com.rallabex.android.scenes.listen.episode.CarModeActivity
import com.rallabex.android.scenes.listen.episode.updateLikeButton

class CarModeStartAction(private val activity: CarModeActivity): () -> Unit {

    override fun invoke() {
        EpisodeApi.unlikeEpisode(activity.currentEpisode().id) {
            if (!it)
                activity.updateLikeButton()
        }
    }
}
