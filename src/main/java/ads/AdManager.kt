package ads

import app.library.Query

/**
 * Ad slot layout of a paged list: a slot at [position], then one every [nbItemsPerPage] items of
 * [adapter], paged like [params]. The app bundles no ad network, so no slot is filled.
 */
class AdManager<T>(
    val position: Int,
    val adapter: T,
    val params: Query,
    val nbItemsPerPage: Int,
)
