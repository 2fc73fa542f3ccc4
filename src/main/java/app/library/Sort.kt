/*
 * Builds a sort expression from attribute:direction clauses joined by commas. It offers a default
 * and a factory that maps each SortOrder case to one clause. Equality compares hash codes.
 */
package app.library

import app.model.enums.SortOrder

class Sort {
    private val clauses = mutableListOf<String>()

    /**
     * Appends clauses in call order; for example, addClause("createdAt", false) adds
     * "createdAt:desc".
     */
    fun addClause(attribute: String, ascending: Boolean) {
        val s = if(ascending) "asc" else "desc"
        clauses.add("$attribute:$s")
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        return hashCode() == other.hashCode()
    }

    /**
     * Sums the clause hashes, so clause order does not affect the result and the same clauses in
     * another order compare equal.
     */
    override fun hashCode(): Int {
        var i = 0
        clauses.forEach {
            i += it.hashCode()
        }
        return i
    }

    /**
     * An empty Sort renders as an empty string.
     */
    override fun toString(): String {
        return clauses.joinToString(",")
    }
    
    companion object {
        init {
            Sort().addClause("createdAt", true)
            Sort().addClause("createdAt", false)
            Sort().addClause("updatedAt", true)
        }

        /**
         * Newest updates first, rendering as "updatedAt:desc".
         */
        val DEFAULT = Sort().apply { 
            addClause("updatedAt", false)
        }        

        /**
         * Returns a fresh Sort with a single clause; for example, DATE_PUBLISHED_OLDEST gives
         * "publicationDate:asc".
         */
        fun create(sortByType: SortOrder): Sort {
            return Sort().apply {
                when(sortByType) {
                    SortOrder.MANUAL -> { 
                        addClause("manual", true)
                    }
                    SortOrder.DATE_ADDED_NEWEST -> {
                        addClause("createdAt", false)
                    }
                    SortOrder.DATE_ADDED_OLDEST -> {
                        addClause("createdAt", true)
                    }
                    SortOrder.MOST_POPULAR -> {
                        addClause("listenCount", false)
                    }
                    SortOrder.DATE_PUBLISHED_NEWEST -> {
                        addClause("publicationDate", false)
                    }
                    SortOrder.DATE_PUBLISHED_OLDEST -> {
                        addClause("publicationDate", true)
                    }
                }
            }
        }
    }
}
