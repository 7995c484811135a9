package common;

/** String building without a StringBuilder at the call site. */
public final class StringUtils {

    public static String concat(final String text, final int value) {
        return text + value;
    }
}
