package app.library

import app.model.user.UserBase

class Filter(name: String, val value: String) : UserBase(name = name) {
    val key: String
        get() = name

    /**
     * Equal only when the classes match, UserBase equality holds and the names and values
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        return if (!super.equals(other)) false
        else (other as Filter).value == value && other.name == name
    }

    /**
     * e.g. Filter("genre", "news") hashes to "news".hashCode() + "genre".hashCode().
     */
    override fun hashCode(): Int = value.hashCode() + name.hashCode()

    /**
     * Renders as name=value, e.g. genre=news.
     */
    override fun toString(): String = "$name=$value"
}
