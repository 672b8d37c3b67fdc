/*
 * Adds permission results, activity results and configuration changes to the activity lifecycle
 * callbacks, since the standard Application callbacks do not carry these.
 */
package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;

/**
 * 渠道关心的生命周期事件
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfiguration(Configuration newConfig);
}
