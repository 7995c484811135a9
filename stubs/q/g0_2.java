package q;

import D.h_2;

/** Stand-in for the camera library's defaults: a, the default stream use case's config. */
public final class g0_2 {
    public static final h_2 a = new h_2(0L);
}
