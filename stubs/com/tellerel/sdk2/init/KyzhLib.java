// Stand-in for the 3699 channel SDK: sign-in with one guest account kept on the device, billing that
// stays unpaid (unless a test sets it paid), and the floating ball of the user centre
package com.tellerel.sdk2.init;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tellerel.sdk2.FloatViewController;
import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.AccountListener;
import com.tellerel.sdk2.listener.EmptyListener;
import com.tellerel.sdk2.listener.GuestLoginListener;
import com.tellerel.sdk2.listener.InitListener;
import com.tellerel.sdk2.listener.LogoutListener;
import com.tellerel.sdk2.listener.PayListener;

import java.util.UUID;

public class KyzhLib {
    private static LogoutListener changeAmountListener;
    private static GuestLoginListener logoffListener;
    private static AccountListener changeSmallListener;
    private static FloatViewController floatController;
    private static boolean paid;

    public static void init(Activity activity, String appId, String loginKey, String payKey, boolean landscape, boolean debug, InitListener listener) {
        listener.success();
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        changeAmountListener = listener;
    }

    public static void LogoffAmount(GuestLoginListener listener) {
        logoffListener = listener;
    }

    public static void setChangeSmallListener(AccountListener listener) {
        changeSmallListener = listener;
    }

    private static SharedPreferences guest() {
        return KyzhSdk.application.getSharedPreferences("kyzh_guest", Context.MODE_PRIVATE);
    }

    // 游客账号: uid 和 token 只生成一次, 保存在设备上
    public static void startLogin(AccountListener listener) {
        SharedPreferences guest = guest();
        if (!guest.contains("uid")) {
            guest.edit().putString("uid", String.valueOf(System.currentTimeMillis()))
                    .putString("token", UUID.randomUUID().toString()).apply();
        }
        listener.success(guest.getString("token", ""), guest.getString("uid", ""));
    }

    public static void logOut(LogoutListener listener) {
        guest().edit().clear().apply();
        listener.success();
    }

    public static void pushRoleInfo(String roleName, String roleId, String level, String power, String serverId, String serverName, GuestLoginListener listener) {
        listener.success();
    }

    public static void startPay(Activity activity, String cpOrderId, String serverId, String money, String roleId, String extInfo, PayListener listener) {
        if (paid) {
            listener.success(cpOrderId);
        } else {
            listener.error("未支付");
        }
    }

    // 只供测试调用
    public static void setPaid(boolean paid) {
        KyzhLib.paid = paid;
    }

    // 点击悬浮球即用户中心的"切换小号"
    public static void openFloatingView(Activity activity) {
        if (floatController != null && floatController.isAttached()) {
            return;
        }
        floatController = new FloatViewController(activity, activity.getWindowManager());
        floatController.show(new FloatView(activity));
        floatController.setListeners(v -> startLogin(changeSmallListener), new EmptyListener() {
        });
    }

    public static void closeFloatingView(Activity activity) {
        if (floatController != null && floatController.isAttached()) {
            floatController.removeView(floatController.floatView);
        }
    }
}
