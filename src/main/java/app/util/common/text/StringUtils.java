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

    /**
     * A hash that agrees with equalsIgnoreCase: each character is folded the way that method
     * compares it. Null hashes to 0.
     */
    public static int hashIgnoreCase(String text) {
        if (text == null) return 0;
        int h = 0;
        for (int i = 0; i < text.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(text.charAt(i)));
        }
        return h;
    }
}
