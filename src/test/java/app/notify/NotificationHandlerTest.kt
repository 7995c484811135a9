/*
 * Robolectric tests of MainActivity's "tpe" channel: asking for notification permission, listing
 * launcher apps, opening a payment app while TpeOperationService runs in the foreground, and
 * ending the session with revenir. Each test starts its own MainActivity and sends calls through
 * send, reading the results from Answer. Permission replies are given by calling
 * onRequestPermissionsResult with request code 4713. The service is driven with
 * Robolectric.buildService from the intent the activity started. The delayed return notification
 * is checked by advancing the main looper's clock.
 */
package app.notify

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import java.time.Duration
import net.garrador.pos.MainActivity
import net.garrador.pos.TpeOperationService
import net.garrador.pos.installApp
import net.garrador.pos.send
import net.garrador.pos.startMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationHandlerTest {
    /**
     * The controller is kept so tests can pause and resume the activity, which decides whether
     * revenir posts notification 4712.
     */
    private val controller = startMainActivity()
    private val activity: MainActivity = controller.get()
    /**
     * The notification manager's shadow, used to look up notification 4712.
     */
    private val notifications = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    /**
     * With no grants the result array is empty, the answer given when a permission request is
     * cancelled.
     */
    private fun answerPermission(vararg grants: Int) =
        activity.onRequestPermissionsResult(4713, arrayOf(Manifest.permission.POST_NOTIFICATIONS), grants)

    @Test
    fun notificationPermissionIsAskedThenAnswered() {
        // Without the permission the call stays unanswered until the permission result comes.
        val answer = activity.send("tpe", "autoriserNotifications")
        assertFalse(answer.done)
        assertEquals(4713, shadowOf(activity).lastRequestedPermission.requestCode)
        answerPermission(PackageManager.PERMISSION_GRANTED)
        assertEquals(true, answer.value)

        // A new request made while another is pending answers the older one false at once. Only
        // the newest request waits.
        val replaced = activity.send("tpe", "autoriserNotifications")
        val waiting = activity.send("tpe", "autoriserNotifications")
        assertEquals(false, replaced.value)
        // An empty result array counts as not granted.
        answerPermission()
        assertEquals(false, waiting.value)
        val denied = activity.send("tpe", "autoriserNotifications")
        answerPermission(PackageManager.PERMISSION_DENIED)
        assertEquals(false, denied.value)

        // Once the application holds the permission, the call answers true at once without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(true, activity.send("tpe", "autoriserNotifications").value)
    }

    @Test
    fun applicationsListsOtherLauncherAppsByLabel() {
        // Zeta is installed before Alpha, so the expected order comes from the labels. Alpha is
        // installed twice but must appear once.
        installApp("org.exemple.zeta", "Zeta")
        installApp("org.exemple.alpha", "Alpha")
        installApp("org.exemple.alpha", "Alpha")
        assertEquals(
            listOf(mapOf("paquet" to "org.exemple.alpha", "nom" to "Alpha"), mapOf("paquet" to "org.exemple.zeta", "nom" to "Zeta")),
            activity.send("tpe", "applications").value
        )
    }

    @Test
    fun afficherOpensTheAppAndRunsTheService() {
        installApp("com.exemple.tpe", "TPE")
        // A package without a launcher activity and a call without any package both answer false.
        assertEquals(false, activity.send("tpe", "afficher", mapOf("paquet" to "com.exemple.absent")).value)
        assertEquals(false, activity.send("tpe", "afficher").value)
        // A null here means neither failed call started TpeOperationService.
        assertNull(shadowOf(activity).nextStartedService)

        // canal is empty, yet the notification ends up on a channel named after the title.
        val arguments = mapOf("paquet" to "com.exemple.tpe", "titre" to "Paiement", "texte" to "12,50 €", "canal" to "")
        assertEquals(true, activity.send("tpe", "afficher", arguments).value)
        assertEquals("com.exemple.tpe", shadowOf(activity).nextStartedActivity.component!!.packageName)
        // isRunning is already true after afficher, before the service has even been created.
        assertTrue(TpeOperationService.isRunning)
        // The service is built from the intent the activity started, so it receives that intent's
        // title and text.
        val running = Robolectric.buildService(TpeOperationService::class.java, shadowOf(activity).nextStartedService)
        // Runs onCreate, then onStartCommand with flags 0 and start id 1.
        val service = running.create().startCommand(0, 1).get()
        val shown = shadowOf(service).lastForegroundNotification
        assertEquals(4714, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Paiement", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("12,50 €", shown.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("Paiement", shown.channelId)

        // A second afficher while the service runs shows its own title and text.
        activity.send("tpe", "afficher", arguments + mapOf("titre" to "Paiement 2", "texte" to "30,00 €"))
        // The same service gets the new intent with start id 2 and must replace its foreground
        // notification.
        running.withIntent(shadowOf(activity).nextStartedService).startCommand(0, 2)
        val updated = shadowOf(service).lastForegroundNotification
        assertEquals("Paiement 2", updated.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("30,00 €", updated.extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun revenirStopsTheServiceAndNotifiesWhenNotInFront() {
        // Set by hand, so revenir has a running service to stop without one being started first.
        TpeOperationService.isRunning = true
        // Pausing puts the activity out of front, which is the case where a notification is due.
        controller.pause()
        activity.send("tpe", "revenir", mapOf("titre" to "Retour", "texte" to "Paiement fini", "canal" to "tpe"))
        val stop = shadowOf(activity).nextStartedService
        assertEquals("net.garrador.pos.TPE_OPERATION_ARRETER", stop.action)
        assertFalse(TpeOperationService.isRunning)
        // revenir also brings the app's own activity back to the front.
        assertEquals(activity.packageName, shadowOf(activity).nextStartedActivity.`package`)
        // Nothing is shown at 1400 ms, but at 1500 ms the notification is there, so it is posted
        // after a delay between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400))
        assertNull(notifications.getNotification(4712))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val shown = notifications.getNotification(4712)
        assertEquals("Retour", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Paiement fini", shown.extras.getString(Notification.EXTRA_TEXT))
        // This time the channel comes from canal, "tpe".
        assertEquals("tpe", shown.channelId)
        controller.resume()
        // Resuming removes a notification that has already been shown.
        assertNull(notifications.getNotification(4712))

        // Back in front within 1.5 s: no notification.
        controller.pause()
        activity.send("tpe", "revenir", mapOf("titre" to "Retour"))
        controller.resume()
        // The activity resumed before the delay ended, so even after 2 s nothing is posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(notifications.getNotification(4712))

        // The stop intent captured earlier is delivered now: the service must stop itself and
        // leave the foreground.
        val service = Robolectric.buildService(TpeOperationService::class.java, stop).create().startCommand(0, 1).get()
        assertTrue(shadowOf(service).isStoppedBySelf && shadowOf(service).isForegroundStopped)
    }

    @Test
    fun serviceStopsOnTimeout() {
        // Even when started without an intent, the service enters the foreground with id 4714.
        val service = Robolectric.buildService(TpeOperationService::class.java).create().startCommand(0, 1).get()
        assertEquals(4714, shadowOf(service).lastForegroundNotificationId)
        // onTimeout is the call the system makes when a short service's time runs out, and the
        // service must stop in response.
        service.onTimeout(1)
        assertTrue(shadowOf(service).isStoppedBySelf && shadowOf(service).isForegroundStopped)
    }
}
