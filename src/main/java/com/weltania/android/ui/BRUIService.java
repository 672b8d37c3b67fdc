/*
 * Eagerly created singleton that records whether the chat is open and reports whether the default
 * locale reads right to left, which decides the side the chat slides from.
 */
package com.weltania.android.ui;

import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * 客服入口的状态。
 */
public class BRUIService {

    private static final BRUIService sInstance = new BRUIService();
    private boolean chatOpened;

    public static BRUIService getInstance() {
        return sInstance;
    }

    public void setChatOpened(boolean opened) {
        chatOpened = opened;
    }

    /**
     * 客服入口在左侧（从右到左的语言）时，横屏聊天窗口从左侧滑出
     */
    public boolean isOnLeft() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }
}
