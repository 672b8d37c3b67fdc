/*
 * Adapts the WeltaNia channel interface to QuickSDK. onInit registers notifiers for init, exit,
 * login, payment, logout and account switch, then starts the SDK. The other calls (login, role
 * upload, payment, logout, exit, floating menu) pass work to the QuickSDK singletons, and their
 * results come back later through those notifiers, which report into base-class callbacks such as
 * onLoginSuccess or onPaymentFailure. A successful SDK login first goes through an HTTP check
 * before it is reported. Host Activity lifecycle events are forwarded to the SDK through this
 * object's own listener registration.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.io.IOException;
import java.util.Arrays;

public class BaiKaiChannel extends WeltaNiaChannel implements BRLifecycleListener {

    /**
     * Used as the title of failure messages shown by showMessage.
     */
    final static String TAG = "QK白开";
    /**
     * Given to the base class as the SDK code and attached to every order as its extras, so
     * payment results and server notifications carry it.
     */
    final static String FLAG = "brbaikai";

    /**
     * Registering itself makes the onActivity* methods below receive host Activity events, which
     * they forward to the SDK.
     */
    public BaiKaiChannel() {
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String notifyUrl, String sdkPlugin) {
        super.setSdkCode(FLAG, "brbaikai_sdk");
    }

    // Verifies the login with the QuickSDK server; the user is logged in whatever the outcome
    private void checkUserLogin(final UserInfo userInfo) {
        // The query joins the SDK channel type, the QKProductCode parameter (empty if unset), and
        // the token and uid from the login result.
        String url = "http://checkuser.quickapi.net/v2/checkUserInfo?channel_code=" + Extend.getInstance().getChannelType();
        url += "&product_code=" + getParams("QKProductCode", "");
        url += "&token=" + userInfo.getToken();
        url += "&uid=" + userInfo.getUID();
        Request request = new Request.Builder().url(url).get().build();
        // enqueue runs the request asynchronously, so onLoginSuccess is called from an OkHttp
        // worker thread rather than the caller's thread.
        getOkHttp().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                BRLogger.w(e);
                // A network failure is only logged, and the login still goes through with the SDK
                // uid.
                onLoginSuccess(userInfo.getUID());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once as a string and compared with "1", but both branches make
                // the same call.
                if (TextUtils.equals("1", response.body().string())) {
                    onLoginSuccess(userInfo.getUID());
                } else {
                    onLoginSuccess(userInfo.getUID());
                }
            }
        });
    }

    @Override
    public void onInit(WeltaNiaState weltaNiaState) {
        BRLogger.d("onInit...start...");
        // All notifiers are set before Sdk.init at the end, so the init result and later SDK
        // results have a receiver.
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                BRLogger.d("");
                onInitSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                BRLogger.d("%s %s", message, trace);
                onInitFailure(message);
                // Besides reporting the failure, the SDK message is shown to the player under TAG.
                showMessage(TAG, message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                BRLogger.d("");
                onExitSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                BRLogger.d("%s %s", message, trace);
                // An exit failure is reported as a cancelled exit, not as an error.
                onExitCancel();
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onCancel() {
                BRLogger.d("");
                // A cancel is reported as a failure with an empty message and, unlike onFailed,
                // shows no message.
                onLoginFailure("");
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                BRLogger.d("%s", userInfo);
                // Success is not reported here; checkUserLogin reports it once the HTTP check
                // finishes.
                checkUserLogin(userInfo);
            }

            @Override
            public void onFailed(String message, String trace) {
                BRLogger.d("%s %s", message, trace);
                onLoginFailure(message);
                showMessage(TAG, message);
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onFailed(String cpOrderID, String message, String trace) {
                BRLogger.d("%s %s %s", cpOrderID, message, trace);
                // Failure and cancel both end in onPaymentFailure with an empty message; the SDK
                // order ID and message are only logged.
                onPaymentFailure("");
            }

            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {
                BRLogger.d("%s %s %s", sdkOrderID, cpOrderID, extrasParams);
                // The order IDs are only logged; success is reported as soon as the SDK calls
                // back.
                onPaymentSuccess();
            }

            @Override
            public void onCancel(String cpOrderID) {
                BRLogger.d("%s", cpOrderID);
                onPaymentFailure("");
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                BRLogger.d("");
                onLogoutSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                BRLogger.d("%s %s", message, trace);
                onLogoutFailure();
            }
        });
        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onCancel() {
                BRLogger.d("");
            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                BRLogger.d("%s", userInfo);
                // A successful account switch is reported as a logout, not as a new login. Cancel
                // and failure are only logged.
                onLogoutSuccess();
            }

            @Override
            public void onFailed(String message, String trace) {
                BRLogger.d("%s %s", message, trace);
            }
        });
        // Product code and key come from the channel parameters and default to empty strings.
        Sdk.getInstance().init(getActivity(), getParams("QKProductCode", ""), getParams("QKProductKey", ""));
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean auto) {
        BRLogger.d("onLogin...start...%s", String.valueOf(auto));
        // The auto flag is only logged; both cases open the same SDK login.
        User.getInstance().login(getActivity());
        BRLogger.d("onLogin....end....");
    }

    @Override
    public void onUpRole(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(weltaNiaRole));
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // Each role value passes through fmtNull before it reaches the SDK object.
        gameRoleInfo.setServerID(fmtNull(weltaNiaRole.getServerId()));
        gameRoleInfo.setServerName(fmtNull(weltaNiaRole.getServerName()));
        gameRoleInfo.setGameRoleName(fmtNull(weltaNiaRole.getRoleName()));
        gameRoleInfo.setGameRoleID(fmtNull(weltaNiaRole.getRoleId()));
        gameRoleInfo.setGameBalance(fmtNull(weltaNiaRole.getBalance()));
        gameRoleInfo.setVipLevel(fmtNull(weltaNiaRole.getVipLevel()));
        gameRoleInfo.setGameUserLevel(fmtNull(weltaNiaRole.getRoleLevel()));
        gameRoleInfo.setPartyName(fmtNull(weltaNiaRole.getPartyName()));
        gameRoleInfo.setRoleCreateTime(fmtNull(weltaNiaRole.getCreateTime()));
        gameRoleInfo.setPartyId(fmtNull(weltaNiaRole.getPartyId()));
        // Gender, party role name, profession ID, profession name and friend list are fixed
        // strings, not role data.
        gameRoleInfo.setGameRoleGender(fmtNull("未知"));
        gameRoleInfo.setGameRolePower(fmtNull(weltaNiaRole.getRolePower()));
        // The party role ID reuses the role's own ID.
        gameRoleInfo.setPartyRoleId(fmtNull(weltaNiaRole.getRoleId()));
        gameRoleInfo.setPartyRoleName(fmtNull("成员"));
        gameRoleInfo.setProfessionId(fmtNull("1"));
        gameRoleInfo.setProfession(fmtNull("未知"));
        gameRoleInfo.setFriendlist(fmtNull("无"));
        // Only Event.create marks the upload as a new role; every other event is sent with create
        // set to false.
        boolean create = weltaNiaRole.getRoleEvent() == WeltaNiaRole.Event.create;
        User.getInstance().setGameRoleInfo(getActivity(), gameRoleInfo, create);
        // Success is reported right after the data is handed to the SDK, without waiting for any
        // SDK result.
        onUpRoleSuccess();
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onPayment(WeltaNiaState weltaNiaState, WeltaNiaPay weltaNiaPay) {
        BRLogger.d("onPayment...start...%s", BRJson.toJson(weltaNiaPay));
        // The role info is rebuilt from the payment object with a smaller set of fields. Unlike
        // the others, the create time is passed without fmtNull.
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID(fmtNull(weltaNiaPay.getServerId()));
        gameRoleInfo.setServerName(fmtNull(weltaNiaPay.getServerName()));
        gameRoleInfo.setGameRoleName(fmtNull(weltaNiaPay.getRoleName()));
        gameRoleInfo.setGameRoleID(fmtNull(weltaNiaPay.getRoleId()));
        gameRoleInfo.setGameUserLevel(fmtNull(weltaNiaPay.getRoleLevel()));
        gameRoleInfo.setVipLevel(fmtNull(weltaNiaPay.getVipLevel()));
        gameRoleInfo.setGameBalance(fmtNull(weltaNiaPay.getBalance()));
        gameRoleInfo.setPartyName(fmtNull(weltaNiaPay.getPartyName()));
        gameRoleInfo.setRoleCreateTime(weltaNiaPay.getCreateTime());
        OrderInfo orderInfo = new OrderInfo();
        // The game order number becomes the CP order ID that PayNotifier returns as cpOrderID.
        orderInfo.setCpOrderID(weltaNiaPay.getOrderNum());
        orderInfo.setGoodsName(fmtNull(weltaNiaPay.getProductName()));
        orderInfo.setCount(BRUtils.fmtInt(weltaNiaPay.getProductCount()));
        // The price is parsed as an integer and divided by 100, so a price of "600" becomes an
        // amount of 6.0.
        orderInfo.setAmount(BRUtils.fmtInt(weltaNiaPay.getProductPrice()) / 100.0D);
        orderInfo.setGoodsID(fmtNull(weltaNiaPay.getProductId()));
        orderInfo.setGoodsDesc(fmtNull(weltaNiaPay.getProductDesc()));
        orderInfo.setExtrasParams(BaiKaiChannel.FLAG);
        // The server callback URL comes from the PayNotify parameter and is empty if that is
        // unset.
        orderInfo.setCallbackUrl(getParams("PayNotify", ""));
        // The outcome arrives later through the PayNotifier set in onInit.
        Payment.getInstance().pay(getActivity(), orderInfo, gameRoleInfo);
        BRLogger.d("onPayment....end....");
    }

    @Override
    public void onLogout(WeltaNiaState weltaNiaState) {
        BRLogger.d("onLogout...start...");
        // The result arrives through the LogoutNotifier set in onInit.
        User.getInstance().logout(getActivity());
        BRLogger.d("onLogout....end....");

    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        // If the SDK shows its own exit dialog, exit goes to the SDK and its answer comes back
        // through ExitNotifier. Otherwise the base class handles exit.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(getActivity());
            return;
        } else {
            super.onExit();
        }
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean show) {
        BRLogger.d("onFloating...start...%s", String.valueOf(show));
        if (show) {
            // show picks one of two function IDs passed to Extend.callFunction.
            Extend.getInstance().callFunction(getActivity(), 103);
        } else {
            Extend.getInstance().callFunction(getActivity(), 104);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
        // Each lifecycle event below is passed to the SDK with the Activity that raised it.
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
        // onRestart is forwarded before onStart on every start, including the first.
        Sdk.getInstance().onRestart(activity);
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Saved state is only logged; nothing is forwarded to the SDK.
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are only logged; nothing is forwarded to the SDK.
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
        // Forwarded with the channel's own Activity from getActivity(), since this callback
        // receives none.
        Sdk.getInstance().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        // Configuration changes are only logged; nothing is forwarded to the SDK.
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }
}
