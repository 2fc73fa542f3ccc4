/*
 * Top-level podcast categories. Each label is the constant name in lowercase with its underscores
 * kept, so HEALTH_FITNESS gives "health_fitness" and TV_FILM gives "tv_film".
 */
package app.model.enums

enum class PodcastCategory(val label: String) {
    ARTS("arts"),
    BUSINESS("business"),
    COMEDY("comedy"),
    EDUCATION("education"),
    FICTION("fiction"),
    GOVERNMENT("government"),
    HEALTH_FITNESS("health_fitness"),
    HISTORY("history"),
    KIDS_FAMILY("kids_family"),
    LEISURE("leisure"),
    MUSIC("music"),
    NEWS("news"),
    RELIGION_SPIRITUALITY("religion_spirituality"),
    SCIENCE("science"),
    SOCIETY_CULTURE("society_culture"),
    SPORTS("sports"),
    TV_FILM("tv_film"),
    TECHNOLOGY("technology"),
    TRUE_CRIME("true_crime");
}
