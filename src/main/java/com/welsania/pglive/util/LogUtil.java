/*
 * Wraps android.util.Log so that calls do nothing while the static enabled flag is false. Only
 * verbose, debug, info, warn(tag, msg) and error test the flag, and every other method routes to
 * one of them. i, warn(msg), log and print use the fixed tag PGLive.
 */
package com.welsania.pglive.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Logging switched by enabled; CrashInitializer sets it from isEnabled and starts crash reporting
 * only when it is off.
 */
public class LogUtil {
    private static final String TAG = "PGLive";
    /**
     * Starts true, so anything logged before the flag is set is printed.
     */
    public static boolean enabled = true;

    /**
     * Logging is on in a debuggable build.
     */
    public static boolean isEnabled(Context context) {
        // True whenever the FLAG_DEBUGGABLE bit is set, whatever the other flag bits hold.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    /**
     * d, w, logWithTag and print add no check of their own.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void i(String msg) {
        info(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void print(String msg) {
        log(msg);
    }
}
