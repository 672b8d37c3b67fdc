/*
 * A text view used as a floating button, with white centred text at size 10 drawn over whatever
 * drawable setIcon sets as its background.
 */
package com.weltania.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 悬浮按钮：图标上写着它的用途。
 */
public class BRFloating extends TextView {

    public BRFloating(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(10);
    }

    public void setIcon(Drawable icon) {
        setBackground(icon);
    }

    /**
     * For example, true fades to alpha 0.5 after 3000 ms, while false goes back to 1.0 with no
     * delay through the view's animator.
     */
    public void setHideable(boolean hideable) {
        // 可隐藏时，闲置 3 秒后淡成半透明
        animate().alpha(hideable ? 0.5F : 1.0F).setStartDelay(hideable ? 3000 : 0);
    }
}
