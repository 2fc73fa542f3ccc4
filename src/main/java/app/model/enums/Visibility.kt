/*
 * Three visibility levels, public, private and unlisted, each with a lowercase label.
 */
package app.model.enums

enum class Visibility(val label: String) {
    PUBLIC("public"),
    PRIVATE("private"),
    UNLISTED("unlisted"),
}
