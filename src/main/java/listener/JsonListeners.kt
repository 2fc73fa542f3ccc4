package listener

import com.android.volley.Response
import com.android.volley.VolleyError
import org.json.JSONObject

/** Hands a parsed answer to the request's callback. */
class JsonResponseListener(private val onCompletion: (JSONObject?) -> Unit) : Response.Listener<JSONObject> {
    override fun onResponse(response: JSONObject?) = onCompletion(response)
}

/** A failed request gives the callback null. */
class JsonErrorListener(private val onCompletion: (JSONObject?) -> Unit) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError?) = onCompletion(null)
}
