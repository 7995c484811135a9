/*
 * Answers named calls arriving through L: it asks for notification permission, lists launchable
 * apps, hands off to another app while a foreground service runs, and comes back. A hand-off
 * cancels notification 4712. A return ends the TpeSession and, when running is false, brings this
 * task forward and posts a DeferredAction to the main-looper handler. After 1.5 s that action
 * calls showReturnNotification, which posts notification 4712. The running flag gates both the
 * return path and the notification itself.
 */
package app.notify

import android.app.Activity
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Looper

import compat.ApiHelper

import j2.H_2

import net.garrador.pos.MainActivity
import net.garrador.pos.R
import net.garrador.pos.TpeOperationService

import s2.o_2

import session.TpeSession

import t2.n

class NotificationHandler(activity: MainActivity) : n {

    val activity: Activity = activity
    val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the one permission call still awaiting an answer; a newer request answers the older
     * one with false before taking its place.
     */
    var pendingResult: o_2? = null
    /**
     * While true, revenir skips bringing the app forward and showReturnNotification posts nothing;
     * it is volatile, so a write from another thread is seen when the delayed action runs on the
     * main thread.
     */
    @Volatile var running = true

    override fun L(call: H_2, result: o_2) {
        // Dispatches on the call's name; names not matched below go to result.b().
        when (call.R) {
            "autoriserNotifications" -> {
                // Below API 33 notifications need no runtime permission, so the call answers true
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (activity.checkSelfPermission(android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        pendingResult?.success(false)
                        pendingResult = result
                        // Request code 4713; the stored result is not answered in this method.
                        activity.requestPermissions(arrayOf(android.Manifest.permission.POST_NOTIFICATIONS), 4713)
                        return
                    }
                }
                result.success(true)
            }

            "applications" -> {
                try {
                    val pm = activity.packageManager
                    val mainIntent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    // Launcher activities are reduced to one (package, label) pair per package,
                    // the first one seen, excluding this app and sorted by label; any failure
                    // yields an empty list, not an error.
                    val apps = pm.queryIntentActivities(mainIntent, 0)
                        .map { it.activityInfo.packageName to it.loadLabel(pm).toString() }
                        .filter { it.first != activity.packageName }
                        .distinctBy { it.first }
                        .sortedBy { it.second }
                        .map { mapOf("paquet" to it.first, "nom" to it.second) }
                    result.success(apps)
                } catch (e: Exception) {
                    result.success(emptyList<Map<String, String>>())
                }
            }

            "afficher" -> {
                val paquet = call.n<String>("paquet") ?: ""
                val titre  = call.n<String>("titre")  ?: ""
                val texte  = call.n<String>("texte")  ?: ""
                val canal  = call.n<String>("canal")  ?: ""
                var lance  = false

                // An empty paquet, or one with no launch intent, answers false without side
                // effects.
                if (paquet.isNotEmpty()) {
                    val pm = activity.packageManager
                    val intent = pm.getLaunchIntentForPackage(paquet)
                    if (intent != null) {
                        try {
                            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // Removes a return notification left from an earlier revenir, which
                            // uses the same id.
                            nm.cancel(4712)
                        } catch (_: Exception) {}
                        val operationIntent = Intent(activity, TpeOperationService::class.java)
                            .putExtra("titre", titre)
                            .putExtra("texte", texte)
                            .putExtra("canal", canal)
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                ApiHelper.startForegroundService(activity, operationIntent)
                            } else {
                                activity.startService(operationIntent)
                            }
                            // Set only when starting the service did not throw.
                            TpeOperationService.isRunning = true
                        } catch (e: Exception) {
                        }
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            activity.startActivity(intent)
                            lance = true
                        } catch (e: Exception) {
                            // A failed launch ends the session, and lance stays false.
                            TpeSession.end(activity)
                        }
                    }
                }
                result.success(lance)
            }

            "revenir" -> {
                val titre = call.n<String>("titre") ?: ""
                val texte = call.n<String>("texte") ?: ""
                val canal = call.n<String>("canal") ?: ""
                // The session ends and the call answers null whatever running is.
                TpeSession.end(activity)
                if (!running) {
                    try {
                        val am = activity.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                        am.moveTaskToFront(activity.taskId, 0)
                    } catch (_: Exception) {}
                    try {
                        val launchIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
                        launchIntent?.let { it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); activity.startActivity(it) }
                    } catch (_: Exception) {}
                    // After 1500 ms on the main thread, DeferredAction kind 0 calls
                    // showReturnNotification with these strings, which checks running again at
                    // that time.
                    handler.postDelayed(DeferredAction(this, titre, texte, canal, 0), 1500L)
                }
                result.success(null)
            }

            else -> result.b()
        }
    }

    fun showReturnNotification(titre: String, texte: String, canal: String) {
        if (running) return
        try {
            val nm = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On API 26+ the channel id is canal, or titre when canal is empty; for example,
                // canal "" and titre "Paiement" give channel "Paiement".
                val channelId = if (canal.isNotEmpty()) canal else titre
                ApiHelper.prepareChannel()
                nm.createNotificationChannel(
                    ApiHelper.createChannel(channelId)
                )
            }
            // Without a launch intent for this app, nothing is posted.
            val idLancement = activity.packageManager
                .getLaunchIntentForPackage(activity.packageName)
                ?.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ?: return
            // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this intent and
            // replaces its extras; FLAG_IMMUTABLE keeps the receiver from altering it.
            val piLancement = PendingIntent.getActivity(
                activity, 1, idLancement,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            val notification = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        ApiHelper.createBuilder(activity)
                    else
                        Notification.Builder(activity)
                            .setPriority(Notification.PRIORITY_HIGH)
                            .setDefaults(Notification.DEFAULT_ALL))
                .setSmallIcon(R.drawable.ic_notification_24)
                .setContentTitle(titre)
                .setContentText(texte)
                .setContentIntent(piLancement)
                .setAutoCancel(true)
                .setCategory(Notification.CATEGORY_STATUS)
                .build()
            // Id 4712 replaces any earlier return notification and is the id that afficher
            // cancels; any exception along the way is swallowed, so a failure posts nothing.
            nm.notify(4712, notification)
        } catch (_: Exception) {}
    }
}
