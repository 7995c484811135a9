package s2;

/**
 * Stand-in for the UI engine's answer to a method call: d a value, a an error (code, message,
 * details), b "not implemented". The engine gives one per call.
 */
public interface o_2 {
    void d(Object value);

    void a(String code, String message, Object details);

    void b();
}
