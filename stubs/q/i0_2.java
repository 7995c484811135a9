package q;

import r.j_2;

/** Stand-in for the camera library's camera info: m, its characteristics. */
public final class i0_2 {
    public final j_2 m;

    public i0_2(j_2 m) {
        this.m = m;
    }
}
