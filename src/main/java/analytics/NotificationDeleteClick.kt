/*
 * Click handler that sends an authenticated request for the user's notification with this id, then
 * lets ConfirmAction open login on a false result and run the callback.
 */
package analytics

import android.view.View
import app.api.NullCheckCallback
import app.api.UsersApi
import app.network.NetworkHelper
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

internal class NotificationDeleteClick(val notificationId: String, callback: () -> Unit) : Lambda<Unit>(1), (View) -> Unit {
  private val callback = callback

  override fun invoke(p1: View) {
    // The callback runs whether or not the request succeeds.
    val onCompletion = ConfirmAction(callback)
    NetworkHelper.enqueueAuthenticated(3, "${UsersApi.baseUrl}/me/notifications/$notificationId", JSONObject(),
      callback = NullCheckCallback(onCompletion))
  }

}
