package com.elremex.android.utils;

/**
 * A logging class: errors are always logged, the other calls do nothing
 */
public class Log {
    /**
     * Never set here, so every error message starts with ": ".
     */
    private static String prefix = "";

    public static void logBlank() {
    }

    public static void logError(String tag, String s2) {
        android.util.Log.e(tag, prefix + ": " + s2);
    }

    public static void logErrorWithCause(String tag, String s2, Throwable e) {
        android.util.Log.e(tag, prefix + ": " + s2, e);
    }

    public static void logDivider() {
    }

}
