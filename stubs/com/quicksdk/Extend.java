// Stand-in for QuickSDK's com.quicksdk.Extend: the channel's extra functions (no plugins are installed)
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.utility.AppConfig;

public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public String getChannelType() {
        return AppConfig.getInstance().getChannelType();
    }

    public String callFunction(Activity activity, int funcType) {
        return Sdk.adapter(IExtendAdapter.class).callFunction(activity, funcType);
    }

    public void callPlugin(Activity activity, int pluginType, Object... args) {
        Log.d("Extend", "callPlugin " + pluginType + ": no plugin installed");
    }
}
