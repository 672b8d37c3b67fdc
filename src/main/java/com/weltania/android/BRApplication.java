/*
 * Application that starts the SDK in onCreate and lets outside code read config values through
 * getSdkConfig, falling back to the given default.
 */
package com.weltania.android;

import android.app.Application;

import com.weltania.android.core.Config;
import com.weltania.android.core.SdkCore;

public class BRApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SdkCore.init(this);
    }

    // 由调试工具反射读取，如 Platform
    protected Object getSdkConfig(String key, Object def) {
        return Config.getInstance().get(key, def);
    }
}
