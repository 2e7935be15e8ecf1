package app.util.common.text;

/**
 * String building helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The parts one after the other, each as String.valueOf gives it. */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }
}
