/*
 * Static bridge between the game and the configured channel. init stores the Application,
 * registers activity and configuration callbacks, and creates the channel by reflection from
 * ChannelClass; the other calls log themselves and delegate to that channel, so init must run
 * first. The last role passed to onUpRole is kept for currentRole, and activity and permission
 * results are fanned out to the channel's lifecycle listeners.
 */
package com.weltania.android.core;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Intent;
import android.content.res.Configuration;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.platform.WeltaNiaChannel;
import com.weltania.android.ui.BRUIDebug;

/**
 * SDK 核心，也是游戏的调用入口
 */
public class SdkCore {
    private static Application sContext;
    private static WeltaNiaChannel sChannel;
    private static WeltaNiaRole sRole;

    public static void init(Application application) {
        // Stored before Config is first read, because Config opens its asset through getContext.
        sContext = application;
        application.registerActivityLifecycleCallbacks(new ActivityHolder());
        try {
            // ChannelClass must name a class with a public no-argument constructor; an empty or
            // unknown name makes init throw IllegalStateException, and a class that is not a
            // WeltaNiaChannel fails the cast.
            sChannel = (WeltaNiaChannel) Class.forName(Config.getInstance().get("ChannelClass", "")).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        application.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                // Each configuration change goes to whatever lifecycle listeners the channel
                // returns at that moment.
                for (BRLifecycleListener listener : sChannel.getLifecycleListeners()) {
                    listener.onConfiguration(newConfig);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    public static Application getContext() {
        return sContext;
    }

    public static WeltaNiaChannel getChannelAdapter() {
        return sChannel;
    }

    public static WeltaNiaRole currentRole() {
        return sRole;
    }

    public static String apiUrl(String path) {
        // Plain concatenation: ApiUrl ending in a slash plus /sdk_chat_init gives a double slash.
        return Config.getInstance().get("ApiUrl", "") + path;
    }

    public static void setEventListener(BRValueListener<WeltaNiaState> listener) {
        logEvent();
        sChannel.setEventListener(listener);
    }

    public static void onInit() {
        logEvent("...");
        sChannel.doInit();
    }

    public static void onLogin(boolean auto) {
        logEvent("...");
        sChannel.doLogin(auto);
    }

    public static void onUpRole(WeltaNiaRole role) {
        // Stored before logging and delegating, so currentRole returns this role from here on; it
        // is null until the first call.
        sRole = role;
        logEvent(role, "...");
        sChannel.doUpRole(role);
    }

    public static void onPay(WeltaNiaPay pay) {
        logEvent(pay, "...");
        sChannel.doPayment(pay);
    }

    public static void onLogout() {
        logEvent("...");
        sChannel.doLogout();
    }

    public static void onExit() {
        logEvent("...");
        sChannel.doExit();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        logEvent(requestCode, resultCode);
        for (BRLifecycleListener listener : sChannel.getLifecycleListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        logEvent(requestCode, permissions);
        for (BRLifecycleListener listener : sChannel.getLifecycleListeners()) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // 以调用它的方法名记录，data[0]、data[1] 为游戏的调用处
    private static void logEvent(Object... args) {
        BRUIDebug.getInstance().logEventAuto(args);
    }
}
