/*
 * Shows a fixed debug button on the current activity's window when debug mode is on, and sends
 * code and event log entries to a developer tool that opens on tap. Entries logged before attach
 * are buffered with their original timestamps and replayed once the tool exists; if attach does
 * not succeed, the buffer is released and later entries are dropped. A single shared instance is
 * created by init, or lazily by getInstance.
 */
package com.weltania.android.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.syterex.devtool.ui.BRUIDevtool;
import com.weltania.android.BRApplication;
import com.weltania.android.R;
import com.weltania.android.core.ActivityHolder;
import com.weltania.android.core.Config;
import com.weltania.android.core.SdkCore;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.weltania.android.widget.BRFloating;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BRUIDebug extends BaseDialog {
    private static BRUIDebug sInstance;
    private BRUIDevtool devtool;
    private WindowManager windowManager;

    public static void init(Application application) {
        sInstance = new BRUIDebug(application);
    }

    public static BRUIDebug getInstance() {
        // Creates the instance on first use from the application context when init was not called.
        if (BRUtils.isEmpty(sInstance)) {
            init(BRUtils.AppContext());
        }
        return sInstance;
    }

    private BRUIDebug() {
        this(SdkCore.getContext());
    }

    public BRUIDebug(Context context) {
        this(context, null);
    }

    public BRUIDebug(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BRUIDebug(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);

        // Pinned in place: no dragging, no docking to an edge, and fully opaque.
        setDraggable(false);
        setDockGravity(Gravity.NO_GRAVITY);
        setFloatingAlpha(1.0F);
    }

    @Override
    protected void initAttrs(Context context, AttributeSet attrs) {
        sizeDp = BRUtils.dp2px(32.0F);
        super.initAttrs(context, attrs);
    }

    /**
     * No dialog is built; a tap opens devtool instead.
     */
    @Override
    protected FloatingDialog createDialog() {
        // 不需要提供
        return null;
    }

    @Override
    protected BRFloating createFloating(Context context) {
        BRFloating floating = super.createFloating(context);
        floating.setIcon(context.getDrawable(R.drawable.weltania_devtool));
        floating.setText("调试");
        floating.setHideable(false);
        return floating;
    }

    @Override
    protected boolean onDrag(MotionEvent event) {
        // 禁止拖动
        return true;
    }

    @Override
    protected boolean onTap(MotionEvent event) {
        // The button is added to a window only in attach, after devtool has been created there.
        devtool.show();
        return true;
    }

    private List<LogRecord> pendingRecords = new ArrayList<>();

    /**
     * 在当前 Activity 窗口上显示调试按钮，并提交之前暂存的日志；失败时丢弃暂存队列。
     */
    public synchronized void attach() {
        // Skipped when debug is off or the view already has a parent, so a second attach does not
        // add it twice; in either case the buffer is then released.
        if (Config.getInstance().isDebug() && BRUtils.isEmpty(getParent())) {
            Activity activity = ActivityHolder.getActivity();
            try {
                devtool = new BRUIDevtool(activity);

                // These startup entries go straight to devtool because it is already set, so they
                // reach it before the buffered ones are replayed.
                logCode("Extend", "", "", activity.getApplication() instanceof BRApplication);
                logCode("WELTANIA", "", "", "9.7.2");

                try {
                    // Reads the channel adapter's static TAG by reflection; any failure just
                    // leaves out the Channel entry.
                    Field tag = SdkCore.getChannelAdapter().getClass().getDeclaredField("TAG");
                    tag.setAccessible(true);
                    logCode("Channel", "", "", tag.get(null), Config.getChannelName());
                } catch (Throwable e) {
                }

                // 发生在日志系统工作前的，在前面，如 version
                for (LogRecord record : pendingRecords) {
                    devtool.invoke(false, record.category, record.name, record.timestamp, record.args);
                }

                WindowManager.LayoutParams params = initLayoutParams();
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.y = 0;
                params.x = 0;
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                windowManager.addView(this,params);
                // Returns so the buffer is kept; record now bypasses it because devtool is set.
                return;
            } catch (Throwable e) {
                BRLogger.w(e);
            }
        }

        // 释放缓存队列
        pendingRecords = null;
    }

    /**
     * 返回调用栈中对应层的方法名
     */
    private String callerMethod(int depth) {
        if (pendingRecords != null) {
            // Reads the frame at depth plus a fixed offset of 4; once the buffer is released, the
            // stack walk is skipped and an empty name is returned.
            return Thread.currentThread().getStackTrace()[depth + 4].getMethodName();
        } else {
            return "";
        }
    }

    private String callerClass(int depth) {
        if (pendingRecords != null) {
            return Thread.currentThread().getStackTrace()[depth + 4].getClassName();
        } else {
            return "";
        }
    }

    private static final String KIND_CODE = "code";
    private static final String KIND_EVENT = "event";

    private static class LogRecord {
        long timestamp;
        String category;
        String name;
        Object[] args;

        public LogRecord(String category, String name, Object... args) {
            // Time taken when the entry is made, so replayed entries keep when they happened
            // rather than when attach ran.
            this.timestamp = System.currentTimeMillis();
            this.category = category;
            this.name = name;
            this.args = args;
        }
    }

    public void logCode(String name, Object... args) {
        record(KIND_CODE, name, args);
    }

    public void logCodeAuto(Object... args) {
        String name = callerMethod(0);
        // The caller's class and method are prepended, and the caller's own array is passed as one
        // nested element, so logCodeAuto(1, 2) records [class, method, [1, 2]].
        record(KIND_CODE, name, callerClass(1), callerMethod(1), args);
    }

    public void logEvent(String name, Object... args) {
        record(KIND_EVENT, name, args);
    }

    public void logEventAuto(Object... args) {
        String name = callerMethod(0);
        record(KIND_EVENT, name, callerClass(1), callerMethod(1), args);
    }

    private synchronized void record(String category, String name, Object... args) {
        // Goes to devtool when it exists, otherwise into the buffer while it is still held; after
        // release without a devtool, the entry is dropped.
        if (BRUtils.isNotEmpty(devtool)) {
            devtool.onInvoke(category, name, System.currentTimeMillis(), args);
        } else if (pendingRecords != null) {
            // 加入到缓存队列
            pendingRecords.add(new LogRecord(category, name, args));
        }

    }

}
