package cn.jpush.android.util;

import android.util.Log;

/**
 * The push SDK's log. The forms without arguments log the calling class and method at their level.
 */
public final class Logger {
    public static final String TAG = "JPush";

    private Logger() {
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void logMessage(String tag, String msg) {
        Log.i(tag, msg);
    }

    /** Logs the caller of the public method that called this one. */
    private static void caller(int priority) {
        // Frame 0 is caller, frame 1 is the public method, and frame 2 is its caller. Every public
        // form must call this directly, or a different frame gets logged.
        StackTraceElement at = new Throwable().getStackTrace()[2];
        Log.println(priority, TAG, at.getClassName() + "." + at.getMethodName());
    }

    /**
     * Several of these forms share a level and differ only by name.
     */
    public static void verbose() {
        caller(Log.VERBOSE);
    }

    public static void debug() {
        caller(Log.DEBUG);
    }

    public static void warn() {
        caller(Log.WARN);
    }

    public static void error() {
        caller(Log.ERROR);
    }

    public static void verboseTrace() {
        caller(Log.VERBOSE);
    }

    public static void debugTrace() {
        caller(Log.DEBUG);
    }

    public static void infoTrace() {
        caller(Log.INFO);
    }

    public static void warnTrace() {
        caller(Log.WARN);
    }

    public static void errorTrace() {
        caller(Log.ERROR);
    }

    public static void logVerbose() {
        caller(Log.VERBOSE);
    }

    public static void logDebug() {
        caller(Log.DEBUG);
    }

    public static void logInfo() {
        caller(Log.INFO);
    }

    public static void logWarning() {
        caller(Log.WARN);
    }

    public static void logError() {
        caller(Log.ERROR);
    }

    public static void logFailure() {
        caller(Log.WARN);
    }

    public static void logException() {
        caller(Log.ERROR);
    }
}
