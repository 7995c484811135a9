package D;

/** Stand-in for the camera library's use-case config: a(), its stream use case. */
public final class h_2 {
    private final long streamUseCase;

    public h_2(long streamUseCase) {
        this.streamUseCase = streamUseCase;
    }

    public long a() {
        return streamUseCase;
    }
}
