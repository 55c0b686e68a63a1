/*
 * Sends Android Log output only while IxneTixSDK reports debug mode, tagging each line with a
 * settable tag or with "IxneTixSDK" when none is set. The no-argument d() reads the stack to log
 * its caller's file, method and line.
 */
package com.ixnetix.sdk.util;

import android.util.Log;

import com.ixnetix.sdk.IxneTixSDK;

public class IxneTixSDKLog {
    private static final String DEFAULT_TAG = "IxneTixSDK";
    private static String sTag;
    private static final int TRACE_CALLER_COUNT = 2;

    /**
     * Stored statically, so it applies to every later call from any class; passing null restores
     * the default tag.
     */
    public static void setTag(String logtag) {
        sTag = logtag;
    }

    public static void d(String msg) {
        if (!isProduct()) {
            Log.d(sTag == null ? DEFAULT_TAG : sTag, msg);

        }
    }

    public static void d(String valueName, String value) {
        if (!isProduct()) {
            Log.d(sTag == null ? DEFAULT_TAG : sTag, valueName + " : " + value);
        }
    }

    public static void e(String valueName, String value) {
        if (!isProduct()) {
            Log.e(sTag == null ? DEFAULT_TAG : sTag, valueName + " : " + value);
        }

    }

    // Index 2 skips this method and the logging method, giving the code that called the logger.
    private static StackTraceElement getStackElement() {
        return new Throwable().getStackTrace()[TRACE_CALLER_COUNT];
    }

    /**
     * getStackElement must be called directly from here, since any extra wrapper frame would shift
     * index 2 away from the real caller.
     */
    public static void d() {
        if (!isProduct()) {
            StackTraceElement caller = getStackElement();
            Log.d(sTag == null ? DEFAULT_TAG : sTag,
                    caller.getFileName() + "  " + caller.getMethodName() + " Line : " + caller.getLineNumber());
        }
    }

    /**
     * Read on every log call, so a change in debug mode takes effect on the next message.
     */
    public static boolean isProduct() {
        return !IxneTixSDK.isDebug();
    }
}
