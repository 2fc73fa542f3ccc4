/*
 * Handles the result of a token request. On success with a non-null token, it sends the token
 * through UsersApi.sendRegistrationToken with PushEnabledAction as the reply handler. Failed tasks
 * and null results are dropped without any call.
 */
package app.feed

import app.api.UsersApi
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class FcmTokenListener : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            return
        }

        // Get new FCM registration token
        val token = task.result ?: return

        UsersApi.sendRegistrationToken(token, PushEnabledAction)
    }
}
