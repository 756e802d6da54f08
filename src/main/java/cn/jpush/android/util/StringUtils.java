package cn.jpush.android.util;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null as well as for the empty string.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
