/*
 * Episode filter choices (all, downloads, unfinished), offered as OptionItem values.
 */
package app.model.enums

import app.model.user.OptionItem

enum class EpisodeFilter(value: String) : OptionItem {
    ALL_EPISODES("all-episodes"),
    DOWNLOADS("downloads"),
    UNFINISHED("unfinished")
}
