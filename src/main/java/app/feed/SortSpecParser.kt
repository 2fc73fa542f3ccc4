/*
 * Turns a "field:direction" string into a Sort with one clause; without a colon, indexing the
 * second part throws.
 */
package app.feed

import app.library.Sort

class SortSpecParser(private val spec: String) : Function0<Sort> {
    override fun invoke(): Sort {
        val sortData = spec.split(':')
        val sort = Sort()
        val direstionStr = sortData[1]
        // Only the exact text "asc" is ascending: "date:asc" gives ("date", true), while
        // "date:desc" or "date:ASC" give false.
        val ascending: Boolean = direstionStr == "asc"
        sort.addClause(sortData[0], ascending)
        return sort
    }
}
