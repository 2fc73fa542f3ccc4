/*
 * Pairs Female, Male and Other with their lowercase label strings.
 */
package app.model.enums

enum class Gender(val label: String) {
    Female("female"),
    Male("male"),
    Other("other");
}
