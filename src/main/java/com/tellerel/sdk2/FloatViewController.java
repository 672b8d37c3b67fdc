/*
 * Keeps a floating ball in a window above the activity, lets the user drag it, snaps it to the
 * nearer side edge on release and, after idle time, fades it and tucks most of it past the edge.
 * Touch events and delayed messages on a main-looper handler drive a chain: message 1 records the
 * side and schedules 0, message 0 fades and schedules 3, message 3 slides the view off the edge,
 * and message 2 arms dragging shortly after a press. showFor must run first, since it sets the
 * floatView that the handler and setListeners use; removeView drops every pending message.
 */
package com.tellerel.sdk2;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.tellerel.sdk2.floatview.FloatView;
import com.tellerel.sdk2.listener.EmptyListener;

public class FloatViewController implements View.OnTouchListener, Handler.Callback {
    public static final String TAG = FloatViewController.class.getSimpleName();
    public final WindowManager.LayoutParams layoutParams;
    public final WindowManager windowManager;
    public final Handler handler;
    public volatile boolean settled = true;
    public FloatView floatView;//悬浮球对象
    public Context context;
    public EmptyListener listener;
    public volatile boolean attached = false;
    public volatile boolean dragging = false;
    public boolean atLeft = true;//当前位置是否在左侧
    /**
     * True while the view is translated past the edge; a new press clears the translation before
     * anything moves.
     */
    public boolean shifted;
    /**
     * Empty array used only as the monitor that serializes showFor and removeView.
     */
    public byte[] lock = new byte[0];
    public float rawY;
    public float rawX;
    public float downX;
    public float downY;
    /**
     * Window position at ACTION_DOWN, compared on release to decide whether the ball really moved.
     */
    public Point startPosition = new Point();


    public FloatViewController(Context context, WindowManager windowManager) {
        this.context = context;
        this.windowManager = windowManager;
        layoutParams = new WindowManager.LayoutParams();
        handler = new Handler(Looper.getMainLooper(), this);
        initLayoutParams();
    }


    /***
     * 初始化布局参数
     */
    public void initLayoutParams() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.x = 0;
        // Starts at the left edge a quarter of the way down; on a 1920-pixel-high display y is
        // 480.
        layoutParams.y = height / 4;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    /**
     * 设置监听器
     */
    public void setListeners(View.OnClickListener clickListener, EmptyListener listener) {
        // Does nothing until a view has been shown and a non-null listener is given; the listener
        // is only stored here.
        if (floatView != null && listener != null) {
            this.listener = listener;
            floatView.setOnClickListener(clickListener);
        }
    }


    /***
     * 移除悬浮球
     */
    public void removeView(View view) {
        synchronized (lock) {
            shifted = true;
            atLeft = true;
            // Clears any edge translation so the view is not left shifted if it is added again.
            floatView.setTranslationX(0);
            windowManager.removeView(view);
            attached = false;
            // Dropping queued messages keeps handleMessage from acting on a view that is no longer
            // attached.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 显示悬浮球
     *
     * @param floatView 悬浮球
     */
    public void show(FloatView floatView) {
        showFor(floatView, 1000);
    }

    /***
     * 显示悬浮球
     */
    public void showFor(FloatView floatView, long delayMs) {
        synchronized (lock) {
            this.floatView = floatView;
            this.floatView.setOnTouchListener(this);

            windowManager.addView(this.floatView, this.layoutParams);
            this.attached = true;
        }
        // Posted outside the lock; after delayMs, message 1 starts the fade and tuck sequence.
        this.handler.sendMessageDelayed(handler.obtainMessage(1), delayMs);
    }

    /***
     * 判断悬浮球状态
     */
    public boolean isAttached() {
        return attached;
    }

    /***
     * 判断当前位置是否在左侧
     */
    public boolean isAtLeft() {
        return atLeft;
    }

    public void scheduleHide() {
        this.handler.sendMessageDelayed(handler.obtainMessage(1), 1_000);
    }

    /***
     * 悬浮球隐藏和显示的逻辑
     */
    @Override
    public boolean handleMessage(Message msg) {
        // Amount hidden past the edge; division comes first, so a 100-pixel-wide view gives
        // 100/3*2 = 66.
        int shift = floatView.getMeasuredWidth() / 3 * 2;
        switch (msg.what) {
            case 0:
                floatView.setAlpha(0.7f);
                this.settled = false;
                this.handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
                return true;
            case 1:
                this.settled = false;
                if (layoutParams.x > 0) {
                    atLeft = false;
                } else {
                    atLeft = true;
                }
                // Cancels earlier 1 and 0 messages so repeated releases restart the three-second
                // countdown instead of stacking.
                this.handler.removeMessages(1);
                this.handler.removeMessages(0);
                handler.sendMessageDelayed(handler.obtainMessage(0), 3000);
                return true;
            case 2:
                Log.e(TAG, "handleMessage:2");
                this.dragging = true;
                return true;
            case 3:
                shifted = true;
                if (atLeft) {
                    floatView.setTranslationX(-shift);
                } else {
                    floatView.setTranslationX(shift);
                }
                this.dragging = true;
                return true;
        }
        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (shifted) {
                    floatView.setTranslationX(0);
                    shifted = false;
                }
                this.handler.removeMessages(1);
                this.handler.removeMessages(0);
                this.handler.removeMessages(2);
                // Dragging is armed only after the press has lasted 100 ms, so moves within that
                // time leave the ball in place.
                this.handler.sendEmptyMessageDelayed(2, 100);
                startPosition.x = layoutParams.x;
                startPosition.y = layoutParams.y;
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.dragging) {
                    int halfWidth = v.getMeasuredWidth() / 2;
                    //窗口跟随移动
                    this.layoutParams.x = (int) event.getRawX() - halfWidth;
                    this.layoutParams.y = (int) event.getRawY() - v.getMeasuredHeight() / 2;
                    this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                    DisplayMetrics dm = new DisplayMetrics();
                    this.windowManager.getDefaultDisplay().getMetrics(dm);
                    int width = dm.widthPixels;
                    // The side test during a move adds a quarter of the width, while the test on
                    // release adds half.
                    if (this.layoutParams.x + halfWidth / 2 <= width / 2) {
                        atLeft = true;
                    } else {
                        atLeft = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                this.handler.removeMessages(3);
                rawX = event.getRawX();
                rawY = event.getRawY();
                // Any change in raw position, even one pixel, restarts the idle sequence one
                // second later; a tap without movement does not.
                if (Math.abs(rawX - downX) != 0 || Math.abs(rawY - downY) != 0) {
                    this.handler.sendMessageDelayed(handler.obtainMessage(1), 1_000);
                }
                this.handler.removeMessages(2);
                this.dragging = false;
                DisplayMetrics dm = new DisplayMetrics();
                this.windowManager.getDefaultDisplay().getMetrics(dm);
                int width = dm.widthPixels;
                // With a 1080-wide display and a 150-wide view, x = 400 gives 400 + 75 = 475 <=
                // 540 and snaps to 0, while x = 500 gives 575 and goes right.
                if (this.layoutParams.x + v.getMeasuredWidth() / 2 <= width / 2) {
                    this.layoutParams.x = 0;
                } else {
                    int height = dm.heightPixels;
                    // The larger display side puts x at or beyond the right edge in either
                    // orientation; for 1080 by 1920, x becomes 1920.
                    this.layoutParams.x = Math.max(width, height);
                }
                this.windowManager.updateViewLayout(this.floatView, this.layoutParams);
                int sx = Math.abs(startPosition.x - layoutParams.x);
                int sy = Math.abs(startPosition.y - layoutParams.y);
                if (sx >= 5 || sy >= 5) {
                    settled = true;
                }
                // Returning true when the window moved 5 pixels or more on either axis consumes
                // the release, so the click listener does not fire after a drag.
                return (sx >= 5) || (sy >= 5);
        }
        return false;
    }


}
