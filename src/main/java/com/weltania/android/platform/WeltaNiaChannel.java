/*
 * Base for a distribution channel. Each public doXxx logs itself through the debug view and calls
 * the matching abstract onXxx hook, which most of them pass a state with a null result. The
 * subclass replies by calling the protected onXxxSuccess, Failure or Cancel methods. Each of these
 * builds a state with its result and the current uid, then posts it to the main thread, where it
 * is logged under two names and given to the event listener. The uid is set on login success and
 * cleared on logout success, so the states carry the logged-in user.
 */
package com.weltania.android.platform;

import android.app.Activity;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaState.Event;
import com.weltania.android.bean.WeltaNiaState.Result;
import com.weltania.android.core.ActivityHolder;
import com.weltania.android.core.Config;
import com.weltania.android.core.SdkCore;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.ui.BRUIDebug;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * 分发渠道的基类：SdkCore 调用 doXxx，渠道实现 onXxx，并以 onXxxSuccess/onXxxFailure 回复游戏
 */
public abstract class WeltaNiaChannel {
    /**
     * Each listener is also registered with the application context in addOnLifecycleListener, and
     * getLifecycleListeners returns this list.
     */
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    /**
     * One client per channel instance, handed out through getOkHttp.
     */
    private final OkHttpClient okHttp = new OkHttpClient();
    private BRValueListener<WeltaNiaState> eventListener;
    /**
     * Starts empty, so any state built before a login carries an empty uid.
     */
    private String uid = "";

    protected WeltaNiaChannel() {
        // Runs inside the base constructor, before the subclass's own fields are initialised, so
        // an override of setSdkCode or getParams cannot rely on those fields.
        setSdkCode(getParams("PayNotify", ""), Config.getChannelName());
    }

    protected void setSdkCode(String notifyUrl, String sdkPlugin) {
        BRLogger.d("WELTANIA.SDK: %s %s", notifyUrl, sdkPlugin);
    }

    /**
     * Registration goes through SdkCore's context, so that context must exist when a subclass
     * calls this.
     */
    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        lifecycleListeners.add(listener);
        SdkCore.getContext().registerActivityLifecycleCallbacks(listener);
    }

    public List<BRLifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    public void setEventListener(BRValueListener<WeltaNiaState> listener) {
        eventListener = listener;
    }

    protected String getParams(String key, String def) {
        return Config.getInstance().get(key, def);
    }

    public OkHttpClient getOkHttp() {
        return okHttp;
    }

    protected Activity getActivity() {
        return ActivityHolder.getActivity();
    }

    protected String fmtNull(String str) {
        return BRUtils.fmtNull(str);
    }

    protected void showMessage(String title, String msg) {
        BRUtils.shortToast(String.format("%s: %s", title, msg));
    }

    /**
     * The subclass is expected to answer later through onInitSuccess or onInitFailure.
     */
    public void doInit() {
        logEvent();
        onInit(state(Event.init, null, ""));
    }

    /**
     * Unlike the other doXxx methods, login hands the hook no state, only the auto flag.
     */
    public void doLogin(boolean auto) {
        logEvent();
        onLogin(auto);
    }

    public void doUpRole(WeltaNiaRole role) {
        logEvent(role);
        onUpRole(state(Event.upRole, null, ""), role);
    }

    public void doPayment(WeltaNiaPay pay) {
        logEvent(pay);
        onPayment(state(Event.pay, null, ""), pay);
    }

    public void doLogout() {
        logEvent();
        onLogout(state(Event.logout, null, ""));
    }

    /**
     * Exit also passes no state, and the default onExit answers success straight away.
     */
    public void doExit() {
        logEvent();
        onExit();
    }

    protected abstract void onInit(WeltaNiaState weltaNiaState);

    protected abstract void onLogin(boolean auto);

    protected abstract void onUpRole(WeltaNiaState weltaNiaState, WeltaNiaRole weltaNiaRole);

    protected abstract void onPayment(WeltaNiaState weltaNiaState, WeltaNiaPay weltaNiaPay);

    protected abstract void onLogout(WeltaNiaState weltaNiaState);

    protected abstract void onFloating(boolean show);

    // 渠道没有退出框时，由游戏自行退出
    protected void onExit() {
        onExitSuccess();
    }

    protected void onInitSuccess() {
        answer("doInitEnd", "onInitEnd", state(Event.init, Result.success, ""));
    }

    protected void onInitFailure(String msg) {
        answer("doInitEnd", "onInitEnd", state(Event.init, Result.failure, msg));
    }

    /**
     * The uid is stored before the state is built, so the success state already carries the new
     * uid.
     */
    protected void onLoginSuccess(String uid) {
        this.uid = uid;
        answer("doLoginEnd", "onLoginEnd", state(Event.login, Result.success, ""));
    }

    protected void onLoginFailure(String msg) {
        answer("doLoginEnd", "onLoginEnd", state(Event.login, Result.failure, msg));
    }

    protected void onUpRoleSuccess() {
        answer("doUpRoleEnd", "onUpRoleEnd", state(Event.upRole, Result.success, ""));
    }

    protected void onPaymentSuccess() {
        answer("doPaymentEnd", "onPayEnd", state(Event.pay, Result.success, ""));
    }

    protected void onPaymentFailure(String msg) {
        answer("doPaymentEnd", "onPayEnd", state(Event.pay, Result.failure, msg));
    }

    /**
     * The uid is cleared first, so the logout success state carries an empty uid, which is what
     * BaiKaiChannelTest checks.
     */
    protected void onLogoutSuccess() {
        uid = "";
        answer("doLogoutEnd", "onLogoutEnd", state(Event.logout, Result.success, ""));
    }

    protected void onLogoutFailure() {
        answer("doLogoutEnd", "onLogoutEnd", state(Event.logout, Result.failure, ""));
    }

    protected void onExitSuccess() {
        answer("doExitEnd", "onExitEnd", state(Event.exit, Result.success, ""));
    }

    protected void onExitCancel() {
        answer("doExitEnd", "onExitEnd", state(Event.exit, Result.cancel, ""));
    }

    /**
     * The doXxx methods pass a null result, while the reply methods pass success, failure or
     * cancel.
     */
    private WeltaNiaState state(Event event, Result result, String message) {
        return new WeltaNiaState(result, event, message, uid);
    }

    // 渠道的回复可能来自其他线程，在主线程记录并交给游戏
    private void answer(String channelEnd, String sdkEnd, WeltaNiaState state) {
        // The state is built before posting, so it holds the uid as it was at reply time, not when
        // the posted block runs.
        BRUtils.post(() -> {
            BRUIDebug.getInstance().logEvent(channelEnd, state);
            BRUIDebug.getInstance().logEvent(sdkEnd, state);
            // Skips delivery when no listener has been set; the two log entries are still written.
            if (BRUtils.isNotEmpty(eventListener)) {
                eventListener.onValue(state);
            }
        });
    }

    // 以调用它的方法名记录，data[0]、data[1] 为 SdkCore 的调用处
    private static void logEvent(Object... args) {
        // Because the name is taken from the caller, each doXxx must call this directly; routing
        // it through another helper would change the recorded name.
        BRUIDebug.getInstance().logEventAuto(args);
    }
}
