/*
 * Registers four native channels on the base activity, installs a crash handler before base setup
 * and plays short beeps. The notifier and printer handlers it keeps receive permission results
 * matched by request code, and the notifier's running flag follows pause and resume.
 */
package net.garrador.pos

import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import base.BaseActivity
import app.notify.CrashReportHandler
import app.notify.NativeCallHandler
import app.notify.NotificationHandler
import app.notify.PrinterService

class MainActivity : BaseActivity() {

    var foregroundNotifier: NotificationHandler? = null
    var printerService: PrinterService? = null
    /**
     * Null until the first playTone, and again after a failure or destroy.
     */
    var toneGenerator: ToneGenerator? = null

    fun playTone() {
        try {
            // Built lazily on the music stream at volume 80; a failure here or in startTone
            // releases it so the next call starts fresh.
            if (toneGenerator == null) {
                toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, 80)
            }
            toneGenerator?.startTone(ToneGenerator.TONE_PROP_BEEP, 150)
        } catch (_: Exception) {
            try { toneGenerator?.release() } catch (_: Exception) {}
            toneGenerator = null
        }
    }

    override fun onDestroy() {
        try { toneGenerator?.release() } catch (_: Exception) {}
        toneGenerator = null
        // Libère les références pour éviter les fuites
        printerService = null
        foregroundNotifier = null
        super.onDestroy()
    }

    override fun onPause() {
        foregroundNotifier?.running = false
        super.onPause()
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Copied to locals because mutable properties cannot be smart-cast after the null check.
        val printer = printerService
        if (printer != null && requestCode == 4711) {
            // An empty result array, as from an interrupted request, counts as denied.
            val granted = grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
            printer.pendingResult?.success(granted)
            // Cleared so the pending call is answered only once.
            printer.pendingResult = null
            return
        }

        val notifier = foregroundNotifier
        if (notifier != null && requestCode == 4713) {
            val granted = grantResults.isNotEmpty() &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED
            notifier.pendingResult?.success(granted)
            notifier.pendingResult = null
            return
        }

        // Any other request code, or a missing handler, falls back to the base handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        foregroundNotifier?.let {
            // Back in the foreground, the notifier is marked running and notification 4712 is
            // cancelled; a failure there is ignored.
            it.running = true
            try {
                (it.activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .cancel(4712)
            } catch (_: Exception) {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Capture toutes les exceptions non gérées
        val previous = Thread.getDefaultUncaughtExceptionHandler()
            .let { if (it is CrashReportHandler) it.defaultHandler else it }
        // Installed before super.onCreate so that failures during base setup are also captured.
        // The previous handler is handed to CrashReportHandler; when it is the one of an earlier
        // instance, as after a rotation, that one's previous handler is taken instead.
        Thread.setDefaultUncaughtExceptionHandler(CrashReportHandler(this, previous))
        super.onCreate(savedInstanceState)
    }

    override fun registerChannels() {
        // The two NativeCallHandler channels differ only by the integer passed; the notifier and
        // printer are kept in fields for the lifecycle and permission callbacks.
        register("net.garrador.pos/version", NativeCallHandler(this, 0))
        register("net.garrador.pos/son", NativeCallHandler(this, 1))
        foregroundNotifier = NotificationHandler(this).also { register("net.garrador.pos/tpe", it) }
        printerService = PrinterService(this).also { register("net.garrador.pos/imprimante", it) }
    }
}
