/*
 * Keeps an ongoing foreground notification whose title, text and channel come from start intents,
 * and tears it down on the stop action or a system timeout. Each start command rebuilds and
 * reposts the notification with the latest values; a stop posts it first only if the service never
 * reached the foreground. Tapping the notification opens the app's launch activity.
 */
package net.garrador.pos

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import foreground.ForegroundStarter
import notification.NotificationChannels

class TpeOperationService : Service() {

    companion object {
        @Volatile
        var isRunning: Boolean = false
    }

    /**
     * Set only after showNotification returns without throwing, and reset on stop or timeout.
     */
    var foregroundStarted = false
    var title = "Comptoir"
    var text = ""
    var channelName = ""

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val stop = intent?.action == "net.garrador.pos.TPE_OPERATION_ARRETER"
        if (!stop) {
            // An empty or missing title keeps the previous one, while text and channel accept an
            // empty string and keep the old value only when the extra is missing.
            title = intent?.getStringExtra("titre")?.takeIf { it.isNotEmpty() } ?: title
            text = intent?.getStringExtra("texte") ?: text
            channelName = intent?.getStringExtra("canal") ?: channelName
        }
        // Passe au premier plan s'il ne l'est pas encore, y compris avant un arrêt ; sinon un
        // nouveau démarrage affiche le nouveau titre et le nouveau texte
        if (!foregroundStarted || !stop) {
            try {
                // A failure is swallowed and leaves foregroundStarted false, so the next command
                // tries again.
                showNotification()
                foregroundStarted = true
            } catch (_: Exception) {
            }
        }
        if (stop) {
            try {
                stopForeground(STOP_FOREGROUND_REMOVE)
            } catch (_: Exception) {
            }
            foregroundStarted = false
            stopSelf()
            return START_NOT_STICKY
        }
        return START_NOT_STICKY
    }

    fun showNotification() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // When channelName is empty the title serves as channel name.
            nm.createNotificationChannel(NotificationChannels.channel(channelName.ifEmpty { title }))
        }
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannels.builder(this)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        val notification = builder
            .setSmallIcon(R.drawable.ic_notification_24)
            .setContentTitle(title)
            .setContentText(text)
            .setOngoing(true)
            .apply {
                val pm = packageManager
                // No content intent is set when the package has no launch intent.
                val launchIntent: Intent? = pm.getLaunchIntentForPackage(packageName)
                launchIntent?.let {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val pendingIntent = PendingIntent.getActivity(
                        this@TpeOperationService,
                        2,
                        it,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    setContentIntent(pendingIntent)
                }
            }
            .build()
        // From Android 14 the start goes through ForegroundStarter; earlier versions post with id
        // 4714.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ForegroundStarter.start(this, notification)
        } else {
            startForeground(4714, notification)
        }
    }

    /**
     * A foreground time limit ends the service the same way as the stop action.
     */
    override fun onTimeout(startId: Int) {
        try {
            stopForeground(STOP_FOREGROUND_REMOVE)
        } catch (_: Exception) {}
        foregroundStarted = false
        stopSelf()
    }
}
