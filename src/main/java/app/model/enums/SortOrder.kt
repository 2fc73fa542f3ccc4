/*
 * Sort choices offered as OptionItem values and labeled in kebab case. Both date-added and
 * date-published sorts come in newest and oldest variants.
 */
package app.model.enums

import app.model.user.OptionItem

enum class SortOrder(val label: String) : OptionItem {
    MANUAL("manual"),
    DATE_ADDED_NEWEST("date-added-newest"),
    DATE_ADDED_OLDEST("date-added-oldest"),
    MOST_POPULAR("most-popular"),
    DATE_PUBLISHED_NEWEST("date-published-newest"),
    DATE_PUBLISHED_OLDEST("date-published-oldest")
}
