package j2;

import java.util.Map;

/** Stand-in for the UI engine's method call: the method's name in R, each argument by n(key). */
public final class H_2 {

    public final String R;
    public final Map<String, ?> arguments;

    public H_2(String method, Map<String, ?> arguments) {
        this.R = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T n(String key) {
        return arguments == null ? null : (T) arguments.get(key);
    }
}
