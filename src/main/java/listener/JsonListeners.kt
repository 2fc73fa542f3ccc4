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

/** Hands a request's callback its first answer only: a failure is reported on more than one path. */
class FirstAnswer(private val onCompletion: (JSONObject?) -> Unit) : (JSONObject?) -> Unit {
    private var answered = false

    override fun invoke(json: JSONObject?) {
        if (answered) return
        answered = true
        onCompletion(json)
    }
}
