/*
 * Turns an account-settings JSON response into four nullable flags and passes them to the callback
 * in a fixed order: subscriptions, recommended, mentions, productUpdates. Each flag is read by its
 * own reader object through runCatchingOrNull.
 */
package app.api

import app.feed.UiUtils.runCatchingOrNull
import org.json.JSONObject

class AccountSettingsMapper(
    private val callback: (
        subscriptions: Boolean?,
        recommended: Boolean?,
        mentions: Boolean?,
        productUpdates: Boolean?
    ) -> Unit
) : (JSONObject?) -> Unit {
    override fun invoke(json: JSONObject?) {
        try {
            val subscriptions: Boolean? = SubscriptionsSupplier(json).runCatchingOrNull()
            val recommendedEpisodesAndPodcasts: Boolean? =
                RecommendedSupplier(json).runCatchingOrNull()
            val mentions: Boolean? =
                MentionsExtractor(json).runCatchingOrNull()
            val productUpdates: Boolean? =
                ProductUpdatesSupplier(json).runCatchingOrNull()
            callback(subscriptions, recommendedEpisodesAndPodcasts, mentions, productUpdates)
        } catch (e: Throwable) {
            // Any Throwable in the try block, including one thrown by the callback, ends in this
            // call with all four values null.
            callback(null, null, null, null)
        }
    }
}
