/*
 * Replacement for the missing com.xtinc.android.util library (see README): the log calls that
 * the app makes, handed on to android.util.Log.
 */
package com.xtinc.android.util;

import android.util.Log;

public final class FSLog {
    private FSLog() {}

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
