/*
 * Tracks the current activity through lifecycle callbacks. Creation and resume store the activity
 * in a static field, and destruction clears it. Each time an activity whose full class name equals
 * the configured MainActivity entry resumes, the debug button is attached.
 */
package com.weltania.android.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltania.android.ui.BRUIDebug;

/**
 * 保持当前 Activity；游戏主界面显示时挂上调试按钮
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static Activity sActivity;

    public static Activity getActivity() {
        return sActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        sActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        sActivity = activity;
        // Attach runs on every resume of the matching activity, not only the first.
        if (TextUtils.equals(activity.getClass().getName(), Config.getInstance().get("MainActivity", ""))) {
            BRUIDebug.getInstance().attach();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // The identity check keeps a newer activity, already stored by its own create or resume,
        // from being cleared when an older one is destroyed later.
        if (sActivity == activity) {
            sActivity = null;
        }
    }
}
