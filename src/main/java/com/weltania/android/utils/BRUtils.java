/*
 * Static helpers shared by the SDK. They check objects and text for emptiness, convert strings, dp
 * and times, and reach the application through SdkCore.getContext() for resources, toasts, URL
 * launches and the keyboard. post moves work onto the main thread, and httpPost sends JSON through
 * the channel adapter's OkHttp client. Worker wraps a task so that anything it throws is logged
 * instead of escaping its thread.
 */
package com.weltania.android.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.weltania.android.core.Config;
import com.weltania.android.core.SdkCore;
import com.weltania.android.event.BRHttpListener;
import com.weltania.android.ui.BRUIDebug;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BRUtils {

    /**
     * 捕获异常的任务
     */
    public abstract static class Worker implements Runnable {
        @Override
        public void run() {
            // Throwable is caught, so errors as well as exceptions from onRunning are logged with
            // BRLogger.w and the thread ends normally.
            try {
                onRunning();
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        }

        protected abstract void onRunning() throws Throwable;
    }

    public static Application AppContext() {
        return SdkCore.getContext();
    }

    /**
     * Null counts as empty, a Collection is empty with no elements, and an array of any component
     * type is empty at length zero; any other object is never empty. A String passed as Object,
     * even "", returns false, because only the CharSequence overload checks length.
     */
    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        } else if (object instanceof Collection) {
            return ((Collection<?>) object).isEmpty();
        }
        return object.getClass().isArray() && Array.getLength(object) == 0;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }

    /**
     * Whitespace-only text such as " " has a nonzero length and is not empty.
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static String fmtNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Null, non-numeric input such as "12a" and out-of-range input such as "3000000000" all return
     * 0, so a parsed "0" can't be told apart from a failure.
     */
    public static int fmtInt(String str) {
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * AppContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    public static int screenWidth() {
        return AppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int screenHeight() {
        return AppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static String formatTime(long millis) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    public static String getAppName() {
        return AppContext().getApplicationInfo().loadLabel(AppContext().getPackageManager()).toString();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void setOnClick(View view, View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }

    public static void shortToast(String text) {
        Toast.makeText(AppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void openUrl(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context rather than from an Activity.
        AppContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 进入配置的游戏主界面
     */
    public static void toGameMain(Activity activity) {
        // The target class name comes from the Config key "MainActivity", and the calling activity
        // is finished so that Back does not return to it.
        activity.startActivity(new Intent().setClassName(activity, Config.getInstance().get("MainActivity", "")));
        activity.finish();
    }

    public static void post(Runnable runnable) {
        // The Handler is bound to the main looper, so the runnable runs on the UI thread whatever
        // thread calls this.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void httpPost(String url, BRHashMap params, BRHttpListener listener) {
        String body = BRJson.toJson(params);
        BRUIDebug.getInstance().logEvent("Request", url, "POST", body);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body))
                .build();
        // enqueue returns at once, and the listener is called later on an OkHttp worker thread, so
        // any UI work in it has to go through post.
        SdkCore.getChannelAdapter().getOkHttp().newCall(request).enqueue(listener);
    }
}
