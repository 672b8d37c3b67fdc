/*
 * FrameLayout that is either the content of a FloatingDialog or a draggable floating button. The
 * constructor calls initAttrs and then createDialog, both overridable; only when createDialog
 * returns null is a BRFloating child added and touches turned into drags and taps. Show, hide,
 * dismiss and the cancel settings pass to the dialog, and a brClose view in the inflated layout
 * cancels it.
 */
package com.weltania.android.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weltania.android.R;
import com.weltania.android.core.ActivityHolder;
import com.weltania.android.core.SdkCore;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.BRFloating;

/**
 * 对话框与悬浮按钮的基类：有 FloatingDialog 时在其中显示内容，否则作为悬浮按钮加到窗口上。
 */
public class BaseDialog extends FrameLayout implements View.OnClickListener {

    protected int sizeDp;
    private final FloatingDialog dialog;
    private BRFloating floating;
    private boolean draggable = true;
    private int dockGravity;
    private float downX;
    private float downY;
    private boolean moved;

    public BaseDialog() {
        // The context comes from currentContext: the current activity when there is one, else the
        // Application.
        this(currentContext(), null, 0);
    }

    public BaseDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Both calls happen inside this constructor, so a subclass's overrides run before that
        // subclass's own field initialisers and constructor body.
        initAttrs(context, attrs);
        dialog = createDialog();
        // A null dialog selects floating-button mode; the button is sizeDp by sizeDp, the pixel
        // value initAttrs set.
        if (dialog == null) {
            floating = createFloating(context);
            addView(floating, new LayoutParams(sizeDp, sizeDp));
        }
    }

    protected void initAttrs(Context context, AttributeSet attrs) {
        // 悬浮按钮的默认尺寸
        if (sizeDp == 0) {
            sizeDp = BRUtils.dp2px(48.0F);
        }
    }

    protected FloatingDialog createDialog() {
        return new FloatingDialog(this);
    }

    protected BRFloating createFloating(Context context) {
        return new BRFloating(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In dialog mode the view gets ordinary touch handling.
        if (floating == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                moved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Once the finger has gone farther than the touch slop from the down point, moved
                // stays true for the rest of the gesture, since |= never clears it; with slop 24
                // px, dx 18 and dy 24 give a distance of 30, which counts as a move.
                moved |= Math.hypot(event.getRawX() - downX, event.getRawY() - downY) > slop;
                if (moved && draggable) {
                    onDrag(event);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release with no movement is a tap, which becomes a click; a drag never clicks.
                if (!moved) {
                    onTap(event);
                }
                break;
        }
        // Every event is consumed in floating mode, so after the down the later moves and the up
        // also arrive here.
        return true;
    }

    protected boolean onDrag(MotionEvent event) {
        // 跟随手指移动
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Centres the view under the finger: rawX 500 on a 96 px wide view gives x 452. The cast
        // needs the view to have been added through WindowManager.
        params.x = (int) event.getRawX() - getWidth() / 2;
        params.y = (int) event.getRawY() - getHeight() / 2;
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).updateViewLayout(this, params);
        return true;
    }

    protected boolean onTap(MotionEvent event) {
        return performClick();
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public void setDockGravity(int gravity) {
        dockGravity = gravity;
    }

    public void setFloatingAlpha(float alpha) {
        // Valid only in floating mode; floating stays null when a dialog exists.
        floating.setAlpha(alpha);
    }

    protected WindowManager.LayoutParams initLayoutParams() {
        // Window for the floating button: wrap-content size, an application window type, not
        // focusable so key input stays with the activity underneath, and translucent pixels.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // dockGravity is copied when the params are built, so setDockGravity must come before this
        // call to take effect; otherwise it is 0.
        params.gravity = dockGravity;
        return params;
    }

    public void setContentView(int layoutResID) {
        // Inflates with this view as root, so the layout's children become this FrameLayout's
        // children.
        LayoutInflater.from(getContext()).inflate(layoutResID, this);

        View close = findViewById(R.id.brClose);
        if (close != null) {
            // The optional close view reports to onClick, which cancels.
            BRUtils.setOnClick(close, this);
        }
    }

    public void setCancelable(boolean flag) {
        // These dialog calls need dialog mode; in floating mode dialog is null.
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void create() {
        dialog.create();
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        dialog.hide();
    }

    public void showWindow() {
        show();
    }

    public void cancel() {
        // FloatingDialog routes its own cancel here, so back presses and outside taps also end in
        // this dismiss; subclasses can override cancel to intercept them.
        dismiss();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * FloatingDialog.onCreate calls this with the window attributes before it applies them, so
     * overrides can change size or position.
     */
    protected void onSetupWindow(WindowManager.LayoutParams params) {
        // 窗口占满高度，内容在其中自行定位
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * The inflated layout must contain a brTitle TextView, or this throws NullPointerException.
     */
    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.brTitle)).setText(text);
    }

    protected String formatString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    protected static Context currentContext() {
        Activity activity = ActivityHolder.getActivity();
        return activity != null ? activity : SdkCore.getContext();
    }

    @Override
    public void onClick(View v) {
        // Reached from the close view wired in setContentView.
        cancel();
    }
}
