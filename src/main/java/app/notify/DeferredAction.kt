/*
 * Carries a target and three arguments into a Runnable, so that a call can be posted to a Handler
 * and made later, and run() casts them according to kind. NotificationHandler posts kind 0 to show
 * its return notification after a delay.
 */
package app.notify

import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CaptureFailure
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult

import q.k_2

class DeferredAction(
    val target: Any?,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        // The casts are not checked against kind, so a target or argument of the wrong type throws
        // ClassCastException when run, and every kind other than 0, 1 or 2 falls through to
        // onCaptureFailed.
        when (kind) {
            0 -> (target as NotificationHandler).let {
                it.showReturnNotification(first as String, second as String, third as String)
            }
            1 -> (target as k_2).let {
                it.b.onCaptureCompleted(
                    first as CameraCaptureSession,
                    second as CaptureRequest,
                    third as TotalCaptureResult
                )
            }
            2 -> (target as k_2).let {
                it.b.onCaptureProgressed(
                    first as CameraCaptureSession,
                    second as CaptureRequest,
                    third as CaptureResult
                )
            }
            else -> (target as k_2).let {
                it.b.onCaptureFailed(
                    first as CameraCaptureSession,
                    second as CaptureRequest,
                    third as CaptureFailure
                )
            }
        }
    }
}
