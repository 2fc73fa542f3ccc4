/*
 * Completes a suggestion request: clears requested so SuggestionLoader may send again, and shows
 * an error on failure.
 */
package app.search

import app.navigation.AppNavigator

class ResetCallback(val holder: SuggestionAdapter.SuggestionViewHolder) : (Boolean) -> Unit {
    override operator fun invoke(success: Boolean) {
        holder.requested = false; if (!success) AppNavigator.showError()

    }
}
