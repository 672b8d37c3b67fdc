/*
 * Initializes the channel SDK as soon as the application object is created, before any activity
 * starts.
 */
package com.quicksdk.apiadapter.game3699;

import android.app.Application;

import com.tellerel.sdk2.init.KyzhSdk;

public class ChannelApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        KyzhSdk.init(this);
    }
}
