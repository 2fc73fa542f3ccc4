/*
 * Returns the SortOrder whose label equals name, throwing NoSuchElementException when none
 * matches.
 */
package app.feed

import app.model.enums.SortOrder

class EnumMatcher(val name: String) : () -> SortOrder {
    override fun invoke() = SortOrder.values().first { it.label == name }
}
