package app.actions

import android.view.View
import app.model.enums.ScreenRoute
import com.rallabex.android.scenes.tabpages.MainActivity

/** Plays the tapped row's episode: a downloaded one as the local copy, any other as the remote episode. */
class EpisodeItemClickListener(private val holder: EpisodeSansImageItem.EpisodeSansImageViewHolder,
                               private val item: EpisodeSansImageItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        val episode = holder.episode
        val local = if (episode.isDownloaded) episode else null
        MainActivity.startEpisode(item.viewedFromType ?: ScreenRoute.PODCAST, episode.id, holder.podcast, local,
            showEpisode = if (local == null) episode else null)
    }
}
