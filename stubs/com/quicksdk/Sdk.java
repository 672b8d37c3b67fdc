// Stand-in for QuickSDK's com.quicksdk.Sdk: the host that starts the channel adapter and hands it the activity's life
package com.quicksdk;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;

import com.quicksdk.apiadapter.IActivityAdapter;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.utility.AppConfig;

public class Sdk {
    private static final Sdk instance = new Sdk();
    private boolean started;

    public static Sdk getInstance() {
        return instance;
    }

    // 同 QuickSDK: 按渠道名加载适配器 com.quicksdk.apiadapter.<渠道>.<XxxAdapter>.getInstance()
    static <T> T adapter(Class<T> type) {
        try {
            return type.cast(channelClass(type.getSimpleName().substring(1)).getMethod("getInstance").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Class<?> channelClass(String name) throws ClassNotFoundException {
        return Class.forName("com.quicksdk.apiadapter." + AppConfig.getInstance().getConfigValue("quicksdk_channel_name") + "." + name);
    }

    // 首次调用时做 QuickSDK 在应用启动时做的事: 读配置, 初始化适配器, 启动渠道的 Application
    private void start(Activity activity) {
        if (started) {
            return;
        }
        started = true;
        Context context = activity.getApplicationContext();
        AppConfig.getInstance().init(context);
        adapter(IActivityAdapter.class).onApplicationInit(context);
        try {
            Instrumentation.newApplication(channelClass("ChannelApplication"), context).onCreate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void init(Activity activity, String productCode, String productKey) {
        start(activity);
        adapter(ISdkAdapter.class).init(activity);
    }

    public void exit(Activity activity) {
        start(activity);
        adapter(ISdkAdapter.class).exit(activity);
    }

    public void onCreate(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onCreate(activity);
    }

    public void onStart(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onStart(activity);
    }

    public void onRestart(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onRestart(activity);
    }

    public void onResume(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onResume(activity);
    }

    public void onPause(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onPause(activity);
    }

    public void onStop(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onStop(activity);
    }

    public void onDestroy(Activity activity) {
        start(activity);
        adapter(IActivityAdapter.class).onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        start(activity);
        adapter(IActivityAdapter.class).onActivityResult(activity, requestCode, resultCode, data);
    }
}
