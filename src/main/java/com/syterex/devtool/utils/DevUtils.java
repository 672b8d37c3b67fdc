/*
 * Static helpers over an Activity: the fullscreen window flag, screen width and height in pixels,
 * copying plain text to the clipboard, and pretty-printing JSON while passing any other text
 * through unchanged.
 */
package com.syterex.devtool.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.weltania.android.utils.BRUtils;

public final class DevUtils {

    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static int getScreenWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static void copyText(Activity activity, String text) {
        ClipboardManager manager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    // 格式化JSON，非JSON原样返回
    public static String formatJson(String text) {
        try {
            // isJson checks only the outer brackets, so text like {oops} passes it and then fails
            // to parse, and the catch returns it as given; disabling HTML escaping keeps <, > and
            // & literal instead of as unicode escapes.
            return isJson(text) ? new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(JsonParser.parseString(text)) : text;
        } catch (JsonParseException e) {
            return text;
        }
    }

    // 只看外形：{...} 或 [...]（标红后的内容也算）
    public static boolean isJson(String text) {
        String s = BRUtils.fmtNull(text).trim();
        // && binds tighter than ||, so this reads (starts with { and ends with }) or (starts with
        // [ and ends with ]); a text such as {1] is rejected.
        return s.startsWith("{") && s.endsWith("}") || s.startsWith("[") && s.endsWith("]");
    }
}
