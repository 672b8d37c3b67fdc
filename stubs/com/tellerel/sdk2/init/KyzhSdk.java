// Stand-in for the 3699 channel SDK's start: keeps the application
package com.tellerel.sdk2.init;

import android.app.Application;

public class KyzhSdk {
    static Application application;

    public static void init(Application application) {
        KyzhSdk.application = application;
    }
}
