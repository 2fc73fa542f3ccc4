/*
 * Gender choices with hyphenated lowercase labels, so RatherNotSay gives "rather-not-say".
 */
package app.model.enums

enum class GenderOption(val label: String) {
    Female("female"),
    Male("male"),
    RatherNotSay("rather-not-say"),
    Custom("custom")
}
