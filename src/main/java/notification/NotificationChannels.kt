package notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context

/**
 * Notification channels named after what they show (API 26 and later). A builder goes on the
 * channel made last.
 */
object NotificationChannels {

    var channelId: String? = null

    fun channel(name: String): NotificationChannel {
        channelId = name
        return NotificationChannel(name, name, NotificationManager.IMPORTANCE_HIGH)
    }

    fun builder(context: Context): Notification.Builder = Notification.Builder(context, channelId)
}
