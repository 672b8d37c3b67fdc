/*
 * A dialog that checks how an integration uses the SDK. Calls reported through invoke become
 * timeline or HTTP records, clear entries from two pending checklists and from a score map, and
 * get any suspicious JSON values marked in red. The dialog is built in a fixed order: the
 * constructor configures the window, then setContentView(int) fills the score and event maps and
 * inflates one page per navigation radio button. The event page creates the checklist adapters, so
 * it must exist before onInitHeadEvent. The ViewPager and the RadioGroup follow each other through
 * two listeners. The report page turns whatever stays in scores into an HTML report with a star
 * rating.
 */
package com.syterex.devtool.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.syterex.devtool.R;
import com.syterex.devtool.listener.ActionListener;
import com.syterex.devtool.model.ActionRecord;
import com.syterex.devtool.model.EventInfo;
import com.syterex.devtool.model.ScoreItem;
import com.syterex.devtool.model.ThemeRes;
import com.syterex.devtool.utils.DevUtils;
import com.syterex.devtool.widget.HListView;
import com.weltania.android.BRApplication;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.pager.PagerAdapter;
import com.weltania.android.widget.pager.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hidden rather than destroyed on cancel or dismiss, so recorded actions and the current score
 * stay across repeated show() calls.
 */
public final class BRUIDevtool extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener, View.OnClickListener, RadioGroup.OnCheckedChangeListener, ActionListener {
    /**
     * The CODE_ keys are the names under which invoke stores the lifecycle and override checks;
     * the last two match the on-prefixed API names once "on" is stripped.
     */
    static final String CODE_onLoad = "Extend";
    static final String CODE_onActivityResult = "ActivityResult";
    static final String CODE_onRequestPermissionsResult = "RequestPermissionsResult";

    /**
     * Action names that invoke can receive; the same strings key EVENTS, scores and the checklist
     * items.
     */
    static final String EVENT_onProtocol = "onProtocol";
    static final String EVENT_onInit = "onInit";
    static final String EVENT_onLogin = "onLogin";
    static final String EVENT_onUpRole = "onUpRole";
    static final String EVENT_onPay = "onPay";
    static final String EVENT_onLogout = "onLogout";
    static final String EVENT_onExit = "onExit";
    static final String EVENT_onIdentify = "onIdentify";

    static final String EVENT_WeltaNia = "WELTANIA";
    static final String EVENT_setEventListener = "setEventListener";
    static final String EVENT_MainActivity = "MainActivity";
    static final String EVENT_Channel = "Channel";
    static final String EVENT_Permission = "Permission";
    static final String EVENT_Crash = "Crash";
    static final String EVENT_OAIData = "OAIData";
    static final String EVENT_Request = "Request";
    static final String EVENT_Response = "Response";

    static final String EVENT_doInit = "doInit";
    static final String EVENT_doLogin = "doLogin";
    static final String EVENT_doUpRole = "doUpRole";
    static final String EVENT_doPayment = "doPayment";
    static final String EVENT_doLogout = "doLogout";
    static final String EVENT_doExit = "doExit";

    static final String EVENT_onLogEvent = "onLogEvent";
    static final String EVENT_onRedirect = "onRedirect";

    /**
     * End actions: the name of the matching start action plus "End", which RecordAdapter relies on
     * when it strips "End" to find the record still waiting.
     */
    static final String EVENT_BACK_onProtocolEnd = "onProtocolEnd";
    static final String EVENT_BACK_onInitEnd = "onInitEnd";
    static final String EVENT_BACK_onLoginEnd = "onLoginEnd";
    static final String EVENT_BACK_onUpRoleEnd = "onUpRoleEnd";
    static final String EVENT_BACK_onPayEnd = "onPayEnd";
    static final String EVENT_BACK_onLogoutEnd = "onLogoutEnd";
    static final String EVENT_BACK_onExitEnd = "onExitEnd";
    static final String EVENT_BACK_onRedirectEnd = "onRedirectEnd";

    static final String EVENT_BACK_doInitEnd = "doInitEnd";
    static final String EVENT_BACK_doLoginEnd = "doLoginEnd";
    static final String EVENT_BACK_doUpRoleEnd = "doUpRoleEnd";
    static final String EVENT_BACK_doPaymentEnd = "doPaymentEnd";
    static final String EVENT_BACK_doLogoutEnd = "doLogoutEnd";
    static final String EVENT_BACK_doExitEnd = "doExitEnd";

    /**
     * Serves both as the request code for startActivityForResult and requestPermissions and as the
     * result code DebugActivity returns.
     */
    static final int RESULT_CODE = 45645;
    /**
     * Formats record timestamps as minutes, seconds and milliseconds only; hours and dates are not
     * shown.
     */
    static final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss.SSS");
    private final Activity activity;
    private ViewPager viewPage;
    /**
     * Keeps the radio group in step when the user swipes; page index and radio child index must
     * stay the same order.
     */
    private final ViewPager.OnPageChangeListener onViewPager = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            View child = navigation.getChildAt(position);
            navigation.check(child.getId());
        }
    };
    private RadioGroup navigation;
    private SparseArray<View> devtools;
    private ContentPagerAdapter adapter;
    /**
     * Action name to display info; invoke records nothing for an action missing from this map.
     */
    final Map<String, EventInfo> EVENTS = new LinkedHashMap<>();
    private LinearLayout event;
    private HListView events;
    private View line1;
    private LinearLayout role;
    private HListView roles;
    private View line2;
    private EventAdapter eventAdapter;
    private EventAdapter roleAdapter;
    private ListView times;
    private RecordAdapter timeAdapter;
    private ListView https;
    private RecordAdapter httpAdapter;
    private TextView star;
    private TextView score;
    private TextView report;
    private TextView copy;
    private String channel = "";
    /**
     * Values treated as missing data in a JSON payload, matched both bare (:null,) and quoted
     * (:"null",).
     */
    private final String[] invalidValues = {"undefined", "undefine", "null", "0", "无", ""};
    /**
     * Keys removed from the payload before the invalid-value scan, so their values are never
     * flagged.
     */
    private final String[] excludeValues = {"payQuery", "orderNum", "gender"};
    /**
     * Deductions still pending; an entry leaves when the matching call arrives, and insertion
     * order is report order.
     */
    private final Map<String, ScoreItem> scores = new LinkedHashMap<>();
    /**
     * Search order for the payload to scan: the first of these keys that holds JSON wins, so
     * data[3] is tried first.
     */
    private final String[] jsonDataKeys = {"data[3]", "data[2]", "data[1]"};

    /**
     * Every setup step is inside one try; a failure is logged and leaves a partly built dialog
     * instead of throwing to the caller.
     */
    public BRUIDevtool(Activity context) {
        super(context, ThemeRes.dialogStyle);
        activity = context;

        try {
            // Runs before setContentView because requestWindowFeature inside setWindow must be
            // called before any content is set.
            setWindow(getWindow());
            setContentView(R.layout.syterex_devtool);
            setCanceledOnTouchOutside(true);
            setOnDismissListener(this);
            setOnCancelListener(this);
            setOnShowListener(this);
            setCancelable(true);
            create();
        } catch (Throwable e) {
            BRLogger.w(e);
        }
    }

    /**
     * Makes the window transparent and edge to edge, then sizes it from the screen: a bottom-start
     * square in landscape, a bottom-centered portrait panel otherwise.
     */
    private void setWindow(Window window) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (DevUtils.isFullScreen(activity)) {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }

        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Assigns the flags outright instead of adding to them, so only these two flags remain
        // after this line.
        attrs.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        //尝试适配刘海屏
        try {
            // The cutout field is set through reflection; where the field or constant is
            // unavailable the exception is swallowed and the window keeps its default cutout
            // behaviour.
            Field cutoutMode = attrs.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            cutoutMode.setAccessible(true);
            cutoutMode.set(attrs, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable ignored) {
        }

        int w = DevUtils.getScreenWidth(activity);
        int h = DevUtils.getScreenHeight(activity);
        // Landscape, for example 2340x1080: a 1080x1080 square. Portrait 1080x2340: width 1080,
        // height 1080*1.35 = 1458.
        if (w > h) {
            attrs.gravity = Gravity.BOTTOM | Gravity.START;
            attrs.width = attrs.height = Math.min(h, w);
        } else {
            attrs.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            attrs.width = Math.min(w, h);
            attrs.height = (int) (attrs.width * 1.35f);
        }
        attrs.windowAnimations = ThemeRes.windowAnimation;

        window.setAttributes(attrs);
    }

    /**
     * The order matters: scores and EVENTS are filled before any view exists, generationView binds
     * page views and creates the adapters, and onInitHeadEvent then fills those adapters.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onInitScoreMap();
        onInitEventMap();
        viewPage = findViewById(R.id.brViewPage);
        navigation = findViewById(R.id.brNavigation);
        devtools = new SparseArray<>();
        // Assumes exactly five navigation children whose tags name page layouts;
        // ContentPagerAdapter.getCount reports the child count, so the two must agree.
        devtools.put(0, generationView(0));
        devtools.put(1, generationView(1));
        devtools.put(2, generationView(2));
        devtools.put(3, generationView(3));
        devtools.put(4, generationView(4));
        onInitHeadEvent();
        viewPage.setAdapter(adapter = new ContentPagerAdapter());
        // All pages stay alive, so the views cached in devtools are never torn down while the user
        // switches tabs.
        viewPage.setOffscreenPageLimit(adapter.getCount());
        viewPage.addOnPageChangeListener(onViewPager);
        navigation.setOnCheckedChangeListener(this);
        // Checking the first button fires onCheckedChanged, which moves the pager to page 0.
        navigation.check(navigation.getChildAt(0).getId());
    }

    /**
     * A repeated key replaces the old item. The stored item is returned so callers can chain
     * setHint. The redraw is guarded by the star check because onInitScoreMap calls this before
     * setContentView(int, View) has assigned star.
     */
    private ScoreItem addScore(String key, String text, int score, String ref) {
        scores.put(key, new ScoreItem(key, text, score, ref));
        if (BRUtils.isNotEmpty(star)) {
            onDisplayScore();
        }
        return scores.get(key);
    }

    private void delScore(String key) {
        scores.remove(key);
        if (BRUtils.isNotEmpty(star)) {
            onDisplayScore();
        }
    }

    /**
     * Starts from 100 and subtracts the absolute score of each pending item. Example: pending -30
     * and 7 gives 100 - 30 - 7 = 63 and 3 full stars, since 63 / 20 = 3. A total of 100 means
     * nothing is pending and hides the copy button.
     */
    @SuppressLint("SetTextI18n")
    private void onDisplayScore() {
        int totalScore = 5 * 20;
        StringBuilder reportStr = new StringBuilder();
        int index = 1;
        for (ScoreItem item : scores.values()) {
            // Positive scores mean a call never arrived and negative scores mean bad data, yet
            // both reduce the total by their magnitude.
            totalScore += item.score > 0 ? -item.score : item.score;

            // Severity tier: ±10 or worse for positives and -100 or lower for negatives rate two
            // stars and "affects the game"; 7 or -30 rate one star and "affects release".
            if (item.score >= 10 || item.score <= -100) {
                reportStr.append("★★");
            } else if (item.score >= 7 || item.score <= -30) {
                reportStr.append("★☆");
            } else {
                reportStr.append("☆☆");
            }

            reportStr.append(index++).append(". ");
            if (item.key.startsWith("role")) {
                reportStr.append(String.format("<strong>%s</strong>:", item.name));
            } else {
                // Names ending in the callback suffix get "on" in front of their key, so
                // "ActivityResult" is shown as onActivityResult.
                reportStr.append(String.format("<strong>%s(%s)</strong>:", item.name, (item.name.endsWith("回调") ? "on" : "") + item.key));
            }

            if (item.score >= 10 || item.score <= -100) {
                reportStr.append(" ➧ 影响游戏");
            } else if (item.score >= 7 || item.score <= -30) {
                reportStr.append(" ➧ 影响发行");
            }
            reportStr.append("<br/>");

            reportStr.append(String.format("<small><font color='gray'>　　%s，参照文档\"%s\"接入</font></small>", item.score < 0 ? "数据异常，请CP方传递正确数值" : "检测失败，如果未接入", item.doc));
            reportStr.append("<br/>");
            if (BRUtils.isNotEmpty(item.hint)) {
                reportStr.append(String.format("<small><font color='gray'>　　%s</small>", item.hint));
                reportStr.append("<br/>");
            }
        }
        String top = "";
        // Stars are computed before the clamp below, so a negative total gives a negative quotient
        // and five empty stars.
        for (int i = 1; i <= 5; i++) {
            top += i <= totalScore / 20 ? "★" : "☆";
        }

        totalScore = Math.max(totalScore, 0);
        score.setText(activity.getString(R.string.syterex_score_format, totalScore));
        copy.setVisibility(totalScore >= 100 ? View.GONE : View.VISIBLE);
        report.setText(Html.fromHtml(reportStr.toString()));
        star.setText(top);
    }

    /**
     * The initial deductions add up to exactly 100 (2+7+7+3+4*10+5*7+2*3), so before any call
     * arrives the report shows a score of 0.
     */
    private void onInitScoreMap() {
        addScore(CODE_onLoad, "继承SDK", 2, "5-1");
        addScore(CODE_onActivityResult, "结果回调", 7, "5-10-1").setHint("可点击\"测试\"页面的\"结果回调\"进行测试");
        addScore(CODE_onRequestPermissionsResult, "权限回调", 7, "5-10-2").setHint("可点击\"测试\"页面的\"权限回调\"进行测试");
        addScore(EVENT_onProtocol, "用户协议", 3, "5-3");
        addScore(EVENT_onInit, "SDK初始化", 10, "5-4").setHint("通常由CP方主动调用，发生在游戏启动初期");
        addScore(EVENT_onLogin, "用户登录", 10, "5-5").setHint("通常由CP方主动调用，发生在初始化完成或游戏中切换账号之后");
        addScore(EVENT_onUpRole, "角色提交", 10, "5-6").setHint("通常由CP方主动调用，发生在登录成功且玩家已选择区服并创建角色之后");
        addScore(EVENT_onPay, "支付充值", 10, "5-7").setHint("通常由用户触发，CP方调用，发生在用户进入游戏并点击充值之后");
        addScore(EVENT_onLogout, "用户退出", 7, "5-8").setHint("通常由用户触发，CP方主动调用，发生在用户从游戏中/SDK中切换/退出账号");
        addScore(EVENT_onExit, "游戏退出", 7, "5-9").setHint("通常由用户触发，CP方主动调用，当用户在游戏界面点击了返回按钮");
        addScore("roleOnline", "角色上线", 7, "5-6(online)").setHint("发生在用户创建角色后或用户选择进入游戏的角色之后");
        addScore("roleCreated", "角色创建", 7, "5-6(create)").setHint("发生在用户创建角色后");
        addScore("roleUpdate", "角色升级", 7, "5-6(levelUp)").setHint("发生在用户每次在游戏中升级之后");
        addScore("roleToParty", "加入组织", 3, "5-6(toParty)").setHint("当用户角色在游戏中加入帮派/工会等组织之后触发");
        addScore("roleOffline", "角色离线", 3, "5-6(offline)").setHint("当用户在游戏中点击了切换/退出账号之后触发");
    }

    /**
     * Display info for every action that invoke records; titles containing [%s] are filled with
     * the channel name by the do-handlers, and entries given setListener(this) report to this
     * dialog.
     */
    private void onInitEventMap() {
        EVENTS.put(CODE_onLoad, new EventInfo("Application", "必须接入项"));//自定义组件继承
        EVENTS.put(CODE_onActivityResult, new EventInfo("结果回调", "必须接入项"));//必接入项
        EVENTS.put(CODE_onRequestPermissionsResult, new EventInfo("权限回调", "必须接入项"));//必接入项
        EVENTS.put(EVENT_onProtocol, new EventInfo("用户协议", "非必接入项", EVENT_BACK_onProtocolEnd));
        EVENTS.put(EVENT_onInit, new EventInfo("初始化", "必须接入项", EVENT_BACK_onInitEnd));//必接入项
        EVENTS.put(EVENT_onLogin, new EventInfo("用户登录", "必须接入项", EVENT_BACK_onLoginEnd, EVENT_BACK_onInitEnd));//必接入项
        EVENTS.put(EVENT_onUpRole, new EventInfo("角色上传", "必须接入项", EVENT_BACK_onUpRoleEnd, EVENT_BACK_onLoginEnd).setListener(this));//必接入项
        EVENTS.put(EVENT_onPay, new EventInfo("支付充值", "必须接入项", EVENT_BACK_onPayEnd, EVENT_BACK_onLoginEnd).setListener(this));//必接入项
        EVENTS.put(EVENT_onLogout, new EventInfo("账号退出", "必须接入项", EVENT_BACK_onLogoutEnd, EVENT_BACK_onLoginEnd));//必接入项
        EVENTS.put(EVENT_onExit, new EventInfo("游戏退出", "必须接入项", EVENT_BACK_onExitEnd));//必接入项
        EVENTS.put(EVENT_WeltaNia, new EventInfo("泊然SDK", "SDK信息"));
        EVENTS.put(EVENT_setEventListener, new EventInfo("事件回调", "必须且首先配置"));
        EVENTS.put(EVENT_MainActivity, new EventInfo("主界面", "当前游戏主界面"));
        EVENTS.put(EVENT_Channel, new EventInfo("分发平台", "当前游戏分发平台名"));
        EVENTS.put(EVENT_Permission, new EventInfo("权限代申请", "友好的权限申请方式"));
        EVENTS.put(EVENT_Crash, new EventInfo("游戏崩溃", "SDK自动捕获"));
        EVENTS.put(EVENT_OAIData, new EventInfo("OAID标识", "SDK通用逻辑获取"));
        EVENTS.put(EVENT_Request, new EventInfo("网络请求", "SDK内部网络请求").setListener(this));
        EVENTS.put(EVENT_Response, new EventInfo("网络响应", "SDK内部网络响应").setListener(this));
        EVENTS.put(EVENT_doInit, new EventInfo("[%s]初始化", "", EVENT_BACK_doInitEnd));
        EVENTS.put(EVENT_doLogin, new EventInfo("[%s]用户登录", "", EVENT_BACK_doLoginEnd));
        EVENTS.put(EVENT_doUpRole, new EventInfo("[%s]角色上传", "", EVENT_BACK_doUpRoleEnd).setListener(this));
        EVENTS.put(EVENT_doPayment, new EventInfo("[%s]支付充值", "", EVENT_BACK_doPaymentEnd).setListener(this));
        EVENTS.put(EVENT_doLogout, new EventInfo("[%s]账号退出", "", EVENT_BACK_doLogoutEnd));
        EVENTS.put(EVENT_doExit, new EventInfo("[%s]游戏退出", "", EVENT_BACK_doExitEnd));
        EVENTS.put(EVENT_onIdentify, new EventInfo("实名录入", ""));
        EVENTS.put(EVENT_onRedirect, new EventInfo("请求转发", "", EVENT_BACK_onRedirectEnd).setListener(this));
        EVENTS.put(EVENT_onLogEvent, new EventInfo("埋点日志", "").setListener(this));
        EVENTS.put(EVENT_BACK_onProtocolEnd, new EventInfo("用户协议结束", ""));
        EVENTS.put(EVENT_BACK_onInitEnd, new EventInfo("初始化结束", ""));
        EVENTS.put(EVENT_BACK_onLoginEnd, new EventInfo("用户登录结束", "").setListener(this));
        EVENTS.put(EVENT_BACK_onUpRoleEnd, new EventInfo("角色上传结束", ""));
        EVENTS.put(EVENT_BACK_onPayEnd, new EventInfo("支付充值结束", "").setListener(this));
        EVENTS.put(EVENT_BACK_onLogoutEnd, new EventInfo("账号退出结束", ""));
        EVENTS.put(EVENT_BACK_onExitEnd, new EventInfo("游戏退出结束", ""));
        EVENTS.put(EVENT_BACK_onRedirectEnd, new EventInfo("请求转发结束", "").setListener(this));
        EVENTS.put(EVENT_BACK_doInitEnd, new EventInfo("[%s]初始化结束", ""));
        EVENTS.put(EVENT_BACK_doLoginEnd, new EventInfo("[%s]登录结束", ""));
        EVENTS.put(EVENT_BACK_doUpRoleEnd, new EventInfo("[%s]角色上传结束", ""));
        EVENTS.put(EVENT_BACK_doPaymentEnd, new EventInfo("[%s]支付充值结束", ""));
        EVENTS.put(EVENT_BACK_doLogoutEnd, new EventInfo("[%s]退出登录结束", ""));
        EVENTS.put(EVENT_BACK_doExitEnd, new EventInfo("[%s]退出游戏结束", ""));
    }

    /**
     * Checklist chips: the first argument is the action key that removeEvent matches and the
     * second is the label EventAdapter shows.
     */
    private void onInitHeadEvent() {
        eventAdapter.addEvent(new EventInfo(EVENT_onProtocol, "协议"));
        eventAdapter.addEvent(new EventInfo(EVENT_onInit, "初始化"));
        eventAdapter.addEvent(new EventInfo(EVENT_onLogin, "登录"));
        eventAdapter.addEvent(new EventInfo(EVENT_onUpRole, "角色"));
        eventAdapter.addEvent(new EventInfo(EVENT_onPay, "支付"));
        eventAdapter.addEvent(new EventInfo(EVENT_onLogout, "注销"));
        eventAdapter.addEvent(new EventInfo(EVENT_onExit, "退出"));
        roleAdapter.addEvent(new EventInfo("roleCreated", "创角"));
        roleAdapter.addEvent(new EventInfo("roleOnline", "上线"));
        roleAdapter.addEvent(new EventInfo("roleUpdate", "升级"));
        roleAdapter.addEvent(new EventInfo("roleToParty", "入组织"));
        roleAdapter.addEvent(new EventInfo("roleOffline", "离线"));
    }

    @Override
    public void onClick(View view) {
        // DebugActivity returns at once, so the host's result callback can be exercised and
        // reported back through invoke.
        if (view.getId() == R.id.brDebug1) {
            activity.startActivityForResult(new Intent(activity, DebugActivity.class), RESULT_CODE);
        } else if (view.getId() == R.id.brDebug2) {
            // Runtime permission requests exist only from Android M, so older devices just get a
            // hint toast.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                BRUtils.shortToast(activity.getString(R.string.syterex_permission_hint));
                return;
            }
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_CODE);
        } else if (view.getId() == R.id.brCopy) {
            // Copies a header with the app name followed by the plain text of the rendered report.
            DevUtils.copyText(activity, String.format("%s\n%s", String.format("====%s的验收反馈====", BRUtils.getAppName()), report.getText()));
            BRUtils.shortToast("复制成功，请CP方查阅并优化对接");
        }
    }

    /**
     * The work is posted through the times list view so that adapter and view updates run on that
     * view's thread. Arguments are flattened into data[n] entries, the matching checklist and
     * score entries are cleared, non-HTTP payloads are scanned for bad values, and the record goes
     * to the timeline or the HTTP list.
     */
    public void invoke(final boolean flush, final String event, final String api, final long time, final Object... objects) {
        times.post(new BRUtils.Worker() {
            @Override
            protected void onRunning() {
                ContentValues values = getValue(event, api, objects);
                BRLogger.d("--> %s %s %s", event, api, values);
                String action = api;
                String type = event;
                if (TextUtils.equals(type, "code")) {
                    type = "event";
                } else if (TextUtils.equals(action, "onActivityResult") || TextUtils.equals(action, "onRequestPermissionsResult")) {
                    // 测试页中对应的按钮标记为已通过
                    View debug = findViewById(R.id.brDebug);
                    View button = devtools.get(navigation.indexOfChild(debug)).findViewWithTag(action);
                    if (BRUtils.isNotEmpty(button)) {
                        button.setBackgroundResource(R.drawable.syterex_r4_success);
                        button.setEnabled(false);
                    }
                    // Strips the prefix to match the CODE_ keys: "onRequestPermissionsResult"
                    // becomes "RequestPermissionsResult".
                    action = action.replaceAll("^on", "");
                } else if (TextUtils.equals(action, EVENT_Response)) {
                    values.put("data[2]", DevUtils.formatJson(values.getAsString("data[2]")));
                }
                // Checklist and score entries are cleared even for actions missing from EVENTS,
                // before the early return below.
                delScore(action);
                eventAdapter.removeEvent(action);
                if (values.containsKey("data[2]")) {
                    String data = values.getAsString("data[2]");
                    // Role submissions clear one role checklist entry chosen by the roleEvent
                    // number in data[2]: 2 online, 3 created, 4 update, 5 joined a group, 6
                    // offline. Only the first match in this order applies.
                    if (data.contains("\"roleEvent\":2")) {
                        roleAdapter.removeEvent("roleOnline");
                        delScore("roleOnline");
                    } else if (data.contains("\"roleEvent\":3")) {
                        roleAdapter.removeEvent("roleCreated");
                        delScore("roleCreated");
                    } else if (data.contains("\"roleEvent\":4")) {
                        roleAdapter.removeEvent("roleUpdate");
                        delScore("roleUpdate");
                    } else if (data.contains("\"roleEvent\":5")) {
                        roleAdapter.removeEvent("roleToParty");
                        delScore("roleToParty");
                    } else if (data.contains("\"roleEvent\":6")) {
                        roleAdapter.removeEvent("roleOffline");
                        delScore("roleOffline");
                    }
                }
                if (!isHttpData(action)) {
                    onCheckInvalidValue(values);
                }
                // The channel name is kept for the [%s] titles, and data[2] is displayed as
                // "name(data[3])" with data[4] dropped.
                if (TextUtils.equals(action, EVENT_Channel)) {
                    channel = values.getAsString("data[2]");
                    values.put("data[2]", String.format("%s(%s)", channel, values.getAsString("data[3]")));
                    values.remove("data[4]");
                }
                EventInfo info = EVENTS.get(action);
                if (info == null) {
                    return;
                }
                if (!TextUtils.equals(action, EVENT_Request) && !TextUtils.equals(action, EVENT_Response)) {
                    timeAdapter.addRecord(new ActionRecord(type, action, time, info, values), flush);
                } else {
                    httpAdapter.addRecord(new ActionRecord(type, action, time, info, values), flush);
                }
            }
        });
    }

    /**
     * Same as invoke, but always refreshes the list right away.
     */
    public void onInvoke(String event, final String api, final long time, final Object... objects) {
        invoke(true, event, api, time, objects);
    }

    private boolean isHttpData(String uri) {
        return TextUtils.equals(uri, EVENT_Response) || TextUtils.equals(uri, EVENT_Request);
    }

    /**
     * Replacement text for the bad-value regexes: $1 is the quoted key and $2 the value. Before
     * Android N a red font is used, otherwise a red background span.
     */
    private String fmtWarning() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? "<font color='#ff0000'>$1:$2</font>" : "<span style='background-color:#ff0000;'>$1:$2</span>";
    }

    private String warnPrice() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? "<font color='#ff0000'>\"productPrice\":\"$1\"</font>" : "<span style='background-color:#ff0000;'>\"productPrice\":\"$1\"</span>";
    }

    /**
     * Scans one JSON payload, wraps each "key":value whose value is in invalidValues in warning
     * markup, and writes the marked-up text back. Keys it can recognise by the markup then get
     * negative scores. Example: {"roleId":0,"roleName":"a"} contains ":0," and becomes a span
     * around "roleId":0, which then adds roleId at -30.
     */
    private void onCheckInvalidValue(ContentValues contentValues) {
        String key = null;
        String value = null;
        for (String s : jsonDataKeys) {
            if (contentValues.containsKey(s) && DevUtils.isJson(contentValues.getAsString(s))) {
                key = s;
                value = contentValues.getAsString(s);
                break;
            }
        }
        if (value == null) return;

        for (String v : excludeValues) {
            // Removes the pair and closes the gap: {"a":1,"gender":0,"b":2} becomes {"a":1,,"b":2}
            // and then {"a":1,"b":2}.
            value = value.replaceAll(String.format("\"%s\":[^,}]*", v), "").replace(",,", ",");
        }

        for (String s : invalidValues) {
            if (value.contains(String.format(":%s,", s)) || value.contains(String.format(":%s}", s))) {
                value = value.replaceAll(String.format("(\"[^\"]+\"):(%s)", s), fmtWarning());
            } else if (value.contains(String.format(":\"%s\",", s)) || value.contains(String.format(":\"%s\"}", s))) {
                value = value.replaceAll(String.format("(\"[^\"]+\"):(\"%s\")", s), fmtWarning());
            } else if (value.contains("\"productPrice\":\"")) {
                BRLogger.d(value);
                if (!value.matches(".*\"productPrice\":\"\\d+\".*")) {
                    value = value.replaceAll("\"productPrice\":\"([^\"]+)\"", warnPrice());
                }
            }
        }
        contentValues.put(key, value);

        // A key right after '>' can only come from the warning markup added above, which is how
        // flagged fields are detected.
        if (value.contains(">\"productId\":")) addScore("productId", "商品ID", -30, "5-7");
        if (value.contains(">\"productName\":")) addScore("productName", "商品名称", -30, "5-7");
        if (value.contains(">\"productPrice\":")) addScore("productPrice", "商品价格", -100, "5-7");
        if (value.contains(">\"roleId\":")) addScore("roleId", "角色ID", -30, "5-6");
        if (value.contains(">\"roleName\":")) addScore("roleName", "角色名称", -30, "5-6");
        if (value.contains(">\"serverId\":")) addScore("serverId", "区服ID", -30, "5-6");
        if (value.contains(">\"serverName\":")) addScore("serverName", "区服名称", -30, "5-6");
        if (value.contains(">\"createTime\":")) addScore("createTime", "创建时间", -10, "5-6");
        if (value.contains(">\"extInfo\":")) addScore("extInfo", "支付传参", -30, "5-7");
    }

    /**
     * Flattens the arguments into data[0], data[1] and so on. Simple values are stored as strings
     * and anything else as JSON. An argument that BRUtils.isEmpty rejects is skipped without using
     * an index. An Object[] is spread over consecutive indices, so ("a", {1, map}) gives
     * data[0]="a", data[1]="1", data[2]=json.
     */
    private ContentValues getValue(String event, String api, Object... objects) {
        ContentValues contentValues = new ContentValues();
        int i = 0;
        for (Object object : objects) {
            if (BRUtils.isEmpty(object)) continue;
            String key = String.format("data[%d]", i++);
            if (isBaseType(object)) {
                contentValues.put(key, String.valueOf(object));
            } else if (object instanceof Object[]) {
                // Takes back the index reserved above, because the array's elements use that index
                // themselves.
                i--;
                for (Object o : (Object[]) object) {
                    key = String.format("data[%d]", i++);
                    if (isBaseType(o)) {
                        contentValues.put(key, String.valueOf(o));
                    } else {
                        contentValues.put(key, BRJson.toJson(o));
                    }
                }
            } else {
                contentValues.put(key, BRJson.toJson(object));
            }
        }
        return contentValues;
    }

    /**
     * Boxed primitives, Character and String are stored as their String.valueOf text rather than
     * serialized.
     */
    private boolean isBaseType(Object object) {
        return object instanceof Integer || object instanceof Byte || object instanceof Long
                || object instanceof Double || object instanceof Float || object instanceof Character
                || object instanceof Short || object instanceof String || object instanceof Boolean;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    public void onClick(ActionRecord record) {

    }

    /**
     * Both cancel and dismiss only hide the window, so the dialog and its lists are reused by the
     * next show().
     */
    @Override
    public void cancel() {
        super.hide();
    }

    @Override
    public void dismiss() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The tag of the radio button at this position holds a layout resource name. getIdentifier
     * returns 0 when no such layout exists.
     */
    @SuppressLint("InflateParams")
    private View generationView(int position) {
        Object object = navigation.getChildAt(position).getTag();
        int layout = activity.getResources().getIdentifier(String.valueOf(object), "layout", activity.getPackageName());
        return setContentView(layout, View.inflate(activity, layout, null));
    }

    private void setOnClick(View v, int... ids) {
        for (int id : ids) {
            v.findViewById(id).setOnClickListener(this);
        }
    }

    /**
     * Binds the fields and adapters of whichever page the layout belongs to. Any other layout is
     * returned unchanged.
     */
    private View setContentView(int layout, View v) {
        if (layout == R.layout.syterex_dev_about) {
            setToolVersion(v.findViewById(R.id.brVersion));
        } else if (layout == R.layout.syterex_dev_event) {
            event = v.findViewById(R.id.brEvent);
            events = v.findViewById(R.id.brEvents);
            line1 = v.findViewById(R.id.brLine1);
            events.setAdapter(eventAdapter = new EventAdapter());
            role = v.findViewById(R.id.brRole);
            roles = v.findViewById(R.id.brRoles);
            line2 = v.findViewById(R.id.brLine2);
            roles.setAdapter(roleAdapter = new EventAdapter());
            times = v.findViewById(R.id.brTimes);
            times.setAdapter(timeAdapter = new RecordAdapter());
        } else if (layout == R.layout.syterex_dev_https) {
            https = v.findViewById(R.id.brHttps);
            https.setAdapter(httpAdapter = new RecordAdapter());
        } else if (layout == R.layout.syterex_dev_debug) {
            setOnClick(v, R.id.brDebug1, R.id.brDebug2);
        } else if (layout == R.layout.syterex_dev_report) {
            star = v.findViewById(R.id.brStar);
            score = v.findViewById(R.id.brScore);
            report = v.findViewById(R.id.brReport);
            copy = v.findViewById(R.id.brCopy);
            setOnClick(v, R.id.brCopy);
        }
        return v;
    }

    /**
     * Reads a "Platform" value through the application's getSdkConfig(String, Object) by
     * reflection. A non-BRApplication is turned into an exception so that any failure just logs
     * and leaves the text unchanged.
     */
    private void setToolVersion(TextView textView) {
        try {
            Application app = activity.getApplication();
            if (!(app instanceof BRApplication)) {
                throw new IllegalArgumentException();
            }
            Method method = app.getClass().getDeclaredMethod("getSdkConfig", String.class, Object.class);
            method.setAccessible(true);
            textView.setText(String.format("—— %s ——", method.invoke(app, "Platform", "")));
        } catch (Throwable e) {
            BRLogger.w(null, e.getMessage());
        }
    }

    /**
     * The checked button's position in the group is the page index. The report is rebuilt each
     * time its tab is opened.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int index = group.indexOfChild(group.findViewById(checkedId));
        viewPage.setCurrentItem(index);
        if (checkedId == R.id.brReport) {
            onDisplayScore();
        }
    }

    // 从JSON结果中取出第一个字符串值作为结果显示
    private String onTryMatchJsonResult(String result) {
        // Example: {"code":1,"msg":"ok"} gives "OK", because the number value is not quoted and is
        // skipped. Text without a quoted string value is returned after fmtNull only.
        String value = BRUtils.fmtNull(result);
        if (value.matches(".*\"\\w+\":\"[^\"]+\".*")) {
            Matcher matcher = Pattern.compile("\"\\w+\":\"([^\"]+)").matcher(value);
            if (matcher.find()) {
                value = matcher.group(1).toUpperCase();
            }
        }
        return value;
    }

    /**
     * Turns ActionRecords into list rows. Status 0 means success (green), 1 means waiting (warning
     * colour) and -1 means error (red). End records close the newest waiting record of their start
     * action.
     */
    private class RecordAdapter extends BaseListAdapter<ActionRecord> {

        final int itemLayout = R.layout.syterex_action_item;

        /**
         * The last argument decides the state, so data[0..n-1] must be contiguous, as getValue
         * produces them. An empty last value counts as done unless the record is already an error.
         * "..." marks the record as waiting. With four values data[2] becomes the second body.
         */
        private void applyOnEvent(ActionRecord record) {
            String key = String.format(Locale.CHINA, "data[%d]", record.values.size() - 1);
            String lastValue = record.values.getAsString(key);
            if (TextUtils.isEmpty(lastValue)) {
                if (record.status != -1) {
                    record.status = 0;//默认为正确
                }
                return;
            }
            record.title = String.format("%s - 等待我方结果", record.title);
            record.data = String.format("%s\n%s", record.values.getAsString("data[0]"), record.values.getAsString("data[1]"));

            if (TextUtils.equals("...", lastValue)) {
                record.status = 1;//等待中
            }

            if (TextUtils.equals(key, "data[3]")) {
                record.data2 = record.values.getAsString("data[2]");
            }
        }

        /**
         * Appends the result taken from data[0] to the title, then closes the matching start
         * record: "onLoginEnd" looks for "onLogin".
         */
        private void applyOnEnd(ActionRecord record) {
            if (record.status != -1) {
                record.status = 0;//默认为正确
            }
            String val = onTryMatchJsonResult(record.values.getAsString("data[0]"));
            record.title = String.format("%s - %s", record.title, val);
            if (record.values.containsKey("data[1]")) {
                record.data = record.values.getAsString("data[1]");
            }
            completeWaiting(record.action.replace("End", ""), val);
        }

        /**
         * Always starts as waiting, with the channel name put into the title. It also relabels the
         * newest waiting on-record as waiting for the channel: "doPayment" maps to "onPay" and
         * "doLogin" to "onLogin".
         */
        private void applyDoEvent(ActionRecord record) {
            record.status = 1;//等待中
            record.title = String.format("➨ %s - 等待结果", String.format(record.title, channel));
            if (TextUtils.equals(String.format(Locale.CHINA, "data[%d]", record.values.size() - 1), "data[1]")) {
                record.data = record.values.getAsString("data[0]");
            }
            resolveWaiting(record.action.replace("do", "on").replace("Payment", "Pay"));
        }

        /**
         * Like applyOnEnd for do-actions: "doLoginEnd" closes the newest waiting "doLogin" record.
         */
        private void applyDoEnd(ActionRecord record) {
            if (record.status != -1) {
                record.status = 0;
            }
            String val = onTryMatchJsonResult(record.values.getAsString("data[0]"));
            record.title = String.format("➨ %s - %s", String.format(record.title, channel), val);
            if (record.values.containsKey("data[1]")) {
                record.data = record.values.getAsString("data[1]");
            }
            completeWaiting(record.action.replace("End", ""), val);
        }

        /**
         * Walks from the newest record back and changes only the first one with this action that
         * is still waiting. It drops everything from " -" on, so "登录 - 等待我方结果" becomes "登录".
         */
        private void completeWaiting(String wait, String result) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ActionRecord item = items.get(i);
                if (!TextUtils.equals(item.action, wait)) {
                    continue;
                }
                if (item.status != 1) {
                    continue;
                }

                if (item.status != -1) {
                    item.status = 0;
                }
                item.title = item.title.replaceAll(" -.*", "");
                notifyDataSetChanged();
                break;
            }
        }

        /**
         * Only the newest matching record is relabelled, and only while it is still waiting.
         */
        private void resolveWaiting(String wait) {
            for (int i = items.size() - 1; i >= 0; i--) {
                ActionRecord item = items.get(i);
                if (!TextUtils.equals(item.action, wait)) {
                    continue;
                }

                if (item.status == 1) {
                    item.title = item.title.replaceAll("等待.*", String.format("等待[%s]结果", channel));
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * The title starts from the EVENTS display name. Actions starting with on or do go to the
         * four handlers by their End suffix, and the rest are built here. With flush false the
         * record is added but the list is not refreshed.
         */
        private void addRecord(ActionRecord record, boolean flush) {
            record.title = record.info.name;
            if (record.action.startsWith("on")) {
                if (record.action.endsWith("End")) {
                    applyOnEnd(record);
                } else {
                    applyOnEvent(record);
                }
            } else if (record.action.startsWith("do")) {
                if (record.action.endsWith("End")) {
                    applyDoEnd(record);
                } else {
                    applyDoEvent(record);
                }
            } else {
                // Crash records are always red. Every other plain action starts out as successful.
                if (TextUtils.equals(record.action, EVENT_Crash)) {
                    record.status = -1;//默认为错误
                } else {
                    record.status = 0;//默认为正确
                }

                record.data = record.values.getAsString("data[0]");
                // HTTP rows show data[0] in the title, with data[1] and data[2] as the two bodies.
                if (TextUtils.equals(record.action, EVENT_Request) || TextUtils.equals(record.action, EVENT_Response)) {
                    record.title = String.format("%s(%s)", record.title, record.values.getAsString("data[0]"));
                    record.data = record.values.getAsString("data[1]");
                    record.data2 = record.values.getAsString("data[2]");
                } else {
                    // With a data[2] value it goes into the title and data[0] and data[1] form the
                    // body. Otherwise data[0] moves into the title and the body is cleared.
                    if (record.values.containsKey("data[2]")) {
                        String val = record.values.getAsString("data[2]");
                        record.title = String.format("%s%s", record.title, !BRUtils.isEmpty(val) ? " - " + val : "");
                        record.data = record.data + "\n" + record.values.getAsString("data[1]");
                    } else {
                        record.title = String.format("%s%s", record.title, !BRUtils.isEmpty(record.data) ? " - " + record.data : "");
                        record.data = null;
                    }
                }
            }
            items.add(record);
            if (flush) {
                notifyDataSetChanged();
            }
        }

        /**
         * Recycled rows keep their ItemHolder in the view tag, which the holder's constructor
         * sets.
         */
        @SuppressLint("ViewHolder")
        @Override
        public View getView(int pos, View v, ViewGroup p) {
            ItemHolder holder;
            if (BRUtils.isEmpty(v)) {
                v = inflater.inflate(itemLayout, p, false);
                holder = new ItemHolder(v);
            } else {
                holder = (ItemHolder) v.getTag();
            }
            holder.bind(getItem(pos));
            return v;
        }
    }

    /**
     * Checklist of expected calls shown as chips. removeEvent deletes the first chip with that
     * name and hides the role or the main section once its list is empty.
     */
    private class EventAdapter extends BaseListAdapter<EventInfo> {

        final int itemLayout = R.layout.syterex_event_item;

        private void addEvent(EventInfo info) {
            items.add(info);
            notifyDataSetChanged();
        }

        private void removeEvent(String name) {
            for (EventInfo info : items) {
                if (TextUtils.equals(info.name, name)) {
                    // The break right after the removal is what keeps the for-each loop from
                    // hitting a ConcurrentModificationException.
                    items.remove(info);
                    notifyDataSetChanged();
                    break;
                }
            }
            if (items.size() == 0) {
                // Only role names reach the role adapter, so the prefix picks which section and
                // divider to hide.
                if (name.startsWith("role")) {
                    role.setVisibility(View.GONE);
                    line2.setVisibility(View.GONE);
                } else {
                    event.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                }
            }
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View v, ViewGroup p) {
            if (BRUtils.isEmpty(v)) {
                v = inflater.inflate(itemLayout, p, false);
            }
            ((TextView) v.findViewById(R.id.brText)).setText(items.get(pos).desc);
            return v;
        }
    }

    /**
     * Caches one row's views and is stored as the row's tag.
     */
    private class ItemHolder {

        private final View splitOne;
        private final View splitTwo;
        private final ViewGroup rightLayout;
        private final TextView timeView;
        private final TextView nameView;
        private final TextView clickView;
        private final TextView data2View;
        private final TextView dataView;

        ItemHolder(View v) {
            v.setTag(this);
            splitOne = v.findViewById(R.id.brSplit1);
            splitTwo = v.findViewById(R.id.brSplit2);
            rightLayout = v.findViewById(R.id.brRight);
            timeView = v.findViewById(R.id.brTime);
            nameView = v.findViewById(R.id.brName);
            clickView = v.findViewById(R.id.brClick);
            data2View = v.findViewById(R.id.brData2);
            dataView = v.findViewById(R.id.brData);
        }

        /**
         * Each body and its divider are shown only when the body text is not empty. On and do
         * actions are coloured by status; others are red on error, green for Response and neutral
         * otherwise.
         */
        void bind(final ActionRecord record) {
            timeView.setText(sdf.format(record.time));
            nameView.setText(record.title);

            boolean hasData = !TextUtils.isEmpty(record.data);
            splitOne.setVisibility(hasData ? View.VISIBLE : View.GONE);
            dataView.setVisibility(hasData ? View.VISIBLE : View.GONE);
            dataView.setText(hasData ? formatValue(record.action, record.data) : "");

            hasData = !TextUtils.isEmpty(record.data2);
            splitTwo.setVisibility(hasData ? View.VISIBLE : View.GONE);
            data2View.setVisibility(hasData ? View.VISIBLE : View.GONE);
            data2View.setText(hasData ? formatValue(record.action, record.data2) : "");

            if (record.action.startsWith("do") || record.action.startsWith("on")) {
                rightLayout.setBackgroundResource(record.status == 0 ? R.drawable.syterex_r4_success : (record.status == -1 ? R.drawable.syterex_r4_danger : R.drawable.syterex_r4_warning));
            } else if (record.status == -1) {
                rightLayout.setBackgroundResource(R.drawable.syterex_r4_danger);
            } else if (TextUtils.equals(record.action, EVENT_Response)) {
                rightLayout.setBackgroundResource(R.drawable.syterex_r4_success);
            } else {
                rightLayout.setBackgroundResource(R.drawable.syterex_r4_idle);
            }
        }

        private Spanned toSpanned(String msg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return Html.fromHtml(msg, Html.FROM_HTML_MODE_LEGACY);
            }
            return Html.fromHtml(msg);
        }

        /**
         * HTTP bodies only get their keys greyed. Other JSON bodies are parsed as HTML so that
         * warning markup from onCheckInvalidValue is shown, and non-JSON text stays plain.
         */
        private CharSequence formatValue(String action, String string) {
            if (isHttpData(action)) {
                return highlightKeys(string);
            }
            string = BRUtils.fmtNull(string);
            if (!DevUtils.isJson(string)) {
                return string;
            }
            return toSpanned(string);
        }

        private CharSequence highlightKeys(String string) {
            // Example: "id": becomes "<font color='#444444'>id</font>":, so only the key text
            // changes colour.
            return toSpanned(BRUtils.fmtNull(string).replaceAll("\"([^\"]+)\":", "\"<font color='#444444'>$1</font>\":"));
        }
    }

    /**
     * Serves the page views prebuilt in devtools, adding and removing the same cached instances
     * instead of inflating new ones.
     */
    private class ContentPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return navigation.getChildCount();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(devtools.get(position));
            return devtools.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Finishes as soon as it is created, returning RESULT_CODE with an empty intent to test the
     * host's result handling.
     */
    public static class DebugActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setResult(RESULT_CODE, new Intent());
            finish();
        }
    }

    /**
     * Holds its rows in its own items list, so subclasses must add there and call
     * notifyDataSetChanged. The resource id 0 is never used because each subclass inflates its own
     * row layout in getView.
     */
    private abstract class BaseListAdapter<T> extends ArrayAdapter<T> {

        final List<T> items = new ArrayList<>();
        final LayoutInflater inflater = LayoutInflater.from(activity);

        public BaseListAdapter() {
            super(activity, 0);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int pos) {
            return items.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }
    }
}
