package D;

/** Stand-in for the camera library's use case: c, its config. */
public final class S0_2 {
    public final h_2 c;

    public S0_2(h_2 c) {
        this.c = c;
    }
}
