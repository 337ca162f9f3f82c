package androidx.appsearch.app;

/** Outlined string helpers of the app. */
public final class a_2 {
    private a_2() {
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** A list kept as one string: existing + item + separator. */
    public static String appendListItem(String existing, String item, String separator) {
        return existing + item + separator;
    }

    public static StringBuilder labelledPair(Object first, Object second, String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(first).append(middle).append(second).append(suffix);
    }
}
