package app.data

import app.library.Episode
import app.model.enums.NotificationType
import java.util.Date

/**
 * One notification: its text, when it was sent, the episode it points at and whether it was seen.
 */
class NotificationModel(
    @JvmField val id: String,
    val subtitle: String,
    val created: Date,
    @JvmField val content: Episode,
    val type: NotificationType,
    var viewed: Boolean,
)
