/*
 * Dialog that shows a BaseDialog as its whole content, with no title bar and a transparent
 * background. onCreate lets the owner change the window attributes before they are applied, and
 * cancel, which Dialog calls on back press or an outside tap, goes to the owner instead of closing
 * the dialog itself.
 */
package com.weltania.android.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 显示 BaseDialog 内容的窗口：无标题、透明背景；返回键和点外部的取消交给 BaseDialog。
 */
public class FloatingDialog extends Dialog {

    private final BaseDialog owner;

    public FloatingDialog(BaseDialog owner) {
        super(owner.getContext());
        this.owner = owner;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(owner);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        owner.onSetupWindow(params);
        getWindow().setAttributes(params);
    }

    @Override
    public void cancel() {
        owner.cancel();
    }
}
