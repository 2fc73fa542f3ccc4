/*
 * Holds what a push message needs while its image loads. It is a function that takes a Bitmap, so
 * it can be handed directly to an image loader as the completion callback. When called, it fills
 * the shared builder and posts the notification.
 */
package app.notifications

import android.app.NotificationManager
import android.app.PendingIntent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.app.NotificationCompat
import com.rallabex.android.R

/**
 * Everything a push message needs to be shown; invoked with the loaded image, it posts the
 * notification on channelId.
 */
class NotificationPayload(
    val notificationBuilder: NotificationCompat.Builder,
    val title: String,
    val body: String,
    val pendingIntent: PendingIntent,
    val soundUri: Uri,
    val channelId: String,
    val notificationManager: NotificationManager,
) : (Bitmap) -> Unit {
    override fun invoke(image: Bitmap) {
        // The same image is used for the large icon and the expanded picture. Auto-cancel removes
        // the notification once it is tapped.
        notificationBuilder
            .setSmallIcon(R.drawable.ic_exo_notification_small_icon)
            .setContentTitle(title)
            .setContentText(body)
            .setLargeIcon(image)
            .setStyle(NotificationCompat.BigPictureStyle().bigPicture(image))
            .setAutoCancel(true)
            .setSound(soundUri)
            .setChannelId(channelId)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
        // The id is the current time truncated to Int and may be negative. Each post gets a new
        // id, so notifications stack instead of replacing one another.
        notificationManager.notify(System.currentTimeMillis().toInt(), notificationBuilder.build())
    }
}
