/*
 * Reads a row's "id" string; getString throws when the key is absent.
 */
package app.api

import org.json.JSONObject

internal object IdParser : Function1<JSONObject, String> {
    override fun invoke(obj: JSONObject): String {
        return obj.getString("id")
    }
}
