/*
 * Maps an episode to the decimal string of its id's hash code.
 */
package app.actions

import app.library.Episode
import kotlin.jvm.internal.Lambda

internal object EpisodeIdSelector : Lambda<String>(1), Function1<Episode, String> {

    override operator fun invoke(episode: Episode): String = episode.id.hashCode().toString()
}
