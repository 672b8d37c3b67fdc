// Stand-in for QuickSDK's com.quicksdk.ex.ExCollector: logs the error instead of reporting it
package com.quicksdk.ex;

import android.util.Log;

public class ExCollector {

    public static void reportError(Throwable ex, ExNode node) {
        Log.e("ExCollector", "error at " + node, ex);
    }
}
