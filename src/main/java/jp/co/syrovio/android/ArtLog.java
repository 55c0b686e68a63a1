/*
 * Gates Android log calls behind two process-wide static switches, both off by default, so nothing
 * is logged until setLogOutput(true) is called. The setters can be called in any order, and each
 * log call reads the switches at the moment it runs.
 */
package jp.co.syrovio.android;

import android.util.Log;

/**
 * Log output of the attribution manager. Nothing is written unless log output is on; debug lines
 * also need debug logging on.
 */
public class ArtLog {

    private static boolean debugLogging = false;
    private static boolean logOutput = false;

    public static void setDebugLogging(boolean enabled) {
        debugLogging = enabled;
    }

    public static void setLogOutput(boolean enabled) {
        logOutput = enabled;
    }

    public static void d(String tag, String msg) {
        if (logOutput && debugLogging) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (logOutput) {
            Log.e(tag, msg);
        }
    }
}
