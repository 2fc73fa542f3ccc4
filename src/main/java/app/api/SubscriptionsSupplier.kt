/*
 * A null object gives null; a missing subscriptions key makes getBoolean throw.
 */
package app.api

import org.json.JSONObject

class SubscriptionsSupplier(private val json: JSONObject?) : () -> Boolean? {
    override fun invoke(): Boolean? {
        return json?.getBoolean("subscriptions")
    }
}
