package r;

import android.hardware.camera2.CameraCharacteristics;

/** Stand-in for the camera library's characteristics wrapper: a(key), that characteristic. */
public final class j_2 {
    private final CameraCharacteristics characteristics;

    public j_2(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public <T> T a(CameraCharacteristics.Key<T> key) {
        return characteristics.get(key);
    }
}
