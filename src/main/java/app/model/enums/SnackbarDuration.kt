/*
 * Holds a single snackbar display time of 3000 ms, which is three seconds.
 */
package app.model.enums

enum class SnackbarDuration(val durationMillis: Long) {
    SNACKBAR(3000L);
}
