/*
 * Turns each incoming push message into a system notification and sends refreshed registration
 * tokens to the server. onMessageReceived raises the badge count and reads the title, body, image
 * URL and link from the message's data map. It then makes sure the notification channel exists and
 * builds a PendingIntent that opens MainActivity with the link. Everything is bundled into a
 * NotificationPayload and passed to BitmapLoader. onNewToken sends the token and sets the
 * new-notifications flag only when the server reports success.
 */
package com.rallabex.android.helpers.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.rallabex.android.R
import com.rallabex.android.scenes.tabpages.MainActivity
import app.feed.AppGlobals
import app.feed.BitmapLoader
import app.feed.UiUtils.runCatchingOrNull
import app.feed.UiUtils.runInBackground
import app.api.UsersApi
import app.prefs.ListSorter
import app.notifications.NotificationPayload

/**
 * Firebase cloud messaging service: shows received messages as notifications
 * and sends new registration tokens to the server.
 */
class MyFirebaseMessagingService : FirebaseMessagingService() {

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    // The badge is set to the stored count plus one, so 3 stored notifications give a badge of 4.
    val newCount = MainActivity.notificationCount + 1
    MainActivity.navigator.setBadgeCount(newCount)

    // A missing key falls back to an empty string, so a message without a title still reaches the
    // builder, with blank text.
    val title = runCatchingOrNull { remoteMessage.data["title"] } ?: ""
    val body = runCatchingOrNull { remoteMessage.data["body"] } ?: ""
    val imageUrl = runCatchingOrNull { remoteMessage.data["imageUrl"] } ?: ""
    val link = runCatchingOrNull { remoteMessage.data["url"] } ?: ""

    val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    val notificationManager =
      getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    val channelId = "recommendation_notification"
    // Channels exist only on API 26 and later. Calling createNotificationChannel again with the
    // same id keeps one channel and only updates its name and description, so the description
    // follows the latest message body.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = NotificationChannel(
        channelId, channelId, NotificationManager.IMPORTANCE_HIGH
      ).apply {
        description = body
        enableLights(true)
        lightColor = AppGlobals.getColor(R.color.blue)
        enableVibration(true)
        // The values alternate off and on durations in milliseconds, starting with the delay
        // before the first vibration.
        vibrationPattern =
          longArrayOf(100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L)
      }
      notificationManager.createNotificationChannel(channel)
    }

    val notBuilder = NotificationCompat.Builder(this, channelId)
    val intent = Intent(this, MainActivity::class.java).apply {
      putExtra("url", link)
      // Its own data gives each link its own PendingIntent, and a cold start reads the link from it.
      data = Uri.parse(link)
    }
    val pi = PendingIntent.getActivity(this, 0, intent, 0)

    // The named builder argument sits in the first position, so the positional arguments after it
    // must keep NotificationPayload's constructor order.
    val notificationPayload = NotificationPayload(
        notificationBuilder = notBuilder,
        title, body, pi, defaultSoundUri,
        channelId, notificationManager
    )

    // Loads the image off the main thread and then posts the notification
    runInBackground(BitmapLoader(imageUrl, notificationPayload))
  }

  /**
   * Firebase calls this when it issues a new token; a failed send leaves the new-notifications
   * flag untouched.
   */
  override fun onNewToken(token: String) {
    UsersApi.sendRegistrationToken(token) { success ->
      if (success) {
        ListSorter.getInstance().setHasNewNotifications(true)
      }
    }
  }
}
