/*
 * Returns the first episode's id, and throws NoSuchElementException when the list is empty.
 */
package app.listen.episode

import app.library.Episode

internal class FirstEpisodeIdGetter(
    private val items: List<Episode>
) : () -> String {

    override fun invoke(): String {
        return items.first().id
    }
}
