/*
 * Logs under one tag; d formats only when arguments are given, so a lone message containing % is
 * printed as written.
 */
package com.weltania.android.utils;

import android.util.Log;

public class BRLogger {
    private static final String TAG = "WELTANIA";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }

    public static void w(Throwable e, String msg) {
        Log.w(TAG, msg, e);
    }
}
