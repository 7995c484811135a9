package foreground

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/**
 * API 34 and later: notification 4714 puts the service in the foreground as a short service, the
 * type whose time limit ends in Service.onTimeout(int).
 */
object ForegroundStarter {

    fun start(service: Service, notification: Notification) {
        service.startForeground(4714, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE)
    }
}
