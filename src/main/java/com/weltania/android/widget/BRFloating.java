package com.weltania.android.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 悬浮按钮的图标。
 */
public class BRFloating extends ImageView {

    public BRFloating(Context context) {
        super(context);
    }

    public void setIcon(Drawable icon) {
        setImageDrawable(icon);
    }

    public void setHideable(boolean hideable) {
        // 可隐藏时，闲置 3 秒后淡成半透明
        animate().alpha(hideable ? 0.5F : 1.0F).setStartDelay(hideable ? 3000 : 0);
    }
}
