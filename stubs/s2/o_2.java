package s2;

/**
 * Stand-in for the UI engine's answer to a method call: success a value, a an error (code,
 * message, details), b "not implemented". The engine gives one per call.
 */
public interface o_2 {
    void success(Object value);

    void a(String code, String message, Object details);

    void b();
}
