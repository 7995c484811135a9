package compat

import android.app.Notification
import android.app.NotificationChannel
import android.content.Context
import android.content.Intent
import notification.NotificationChannels

/**
 * API 26 helpers for starting the payment-terminal service and building the return notification.
 */
object ApiHelper {

    fun startForegroundService(context: Context, intent: Intent) {
        context.startForegroundService(intent)
    }

    /** Forgets the channel of an earlier notification: the next builder goes on the next channel. */
    fun prepareChannel() {
        NotificationChannels.channelId = null
    }

    fun createChannel(channelId: String): NotificationChannel = NotificationChannels.channel(channelId)

    fun createBuilder(context: Context): Notification.Builder = NotificationChannels.builder(context)
}
