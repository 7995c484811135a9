package session

import android.content.Context
import android.content.Intent
import android.os.Build
import compat.ApiHelper
import net.garrador.pos.TpeOperationService

/** The payment-terminal session that "afficher" opens and "revenir" ends. */
object TpeSession {

    /**
     * A running TpeOperationService gets its stop action. It is started in the foreground, so that
     * it may first show its notification as it must.
     */
    fun end(context: Context) {
        if (!TpeOperationService.isRunning) return
        val stop = Intent(context, TpeOperationService::class.java)
            .setAction("net.garrador.pos.TPE_OPERATION_ARRETER")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApiHelper.startForegroundService(context, stop)
        } else {
            context.startService(stop)
        }
        TpeOperationService.isRunning = false
    }
}
