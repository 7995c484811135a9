package q;

import android.hardware.camera2.CameraCaptureSession;

/** Stand-in for the camera library's capture-callback wrapper: b, the wrapped callback. */
public final class k_2 {
    public final CameraCaptureSession.CaptureCallback b;

    public k_2(CameraCaptureSession.CaptureCallback b) {
        this.b = b;
    }
}
