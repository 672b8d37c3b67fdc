/*
 * Pull-to-refresh ListView. A zero-height header TextView grows as the user drags down from the
 * top and shows the pull or release text. A release past the threshold keeps the header at
 * threshold height with the loading text and calls the RefreshListener, and refreshComplete
 * collapses it. The refresh texts and the listener must be set before the user pulls, because
 * onTouchEvent uses them without null checks.
 */
package com.weltania.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltania.android.utils.BRUtils;

/**
 * 可下拉刷新的 ListView：头部文字随下拉变为 下拉 -> 松开 -> 加载中。
 */
public class BRListView extends ListView {

    public interface RefreshListener {
        void onRefresh();
    }

    private final TextView header;
    /**
     * A height of 48 dp in pixels, converted once at construction.
     */
    private final int threshold = BRUtils.dp2px(48.0F);
    private RefreshListener refreshListener;
    /**
     * String resource ids at index 0 for pull, 1 for release and 2 for loading.
     */
    private int[] refreshTexts;
    private float downY;
    /**
     * Half the drag distance in pixels, which is also the header's current height during a pull.
     */
    private int pulled;
    private boolean loading;

    public BRListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // A height of zero hides the header until a pull. Passing false to addHeaderView makes it
        // unselectable.
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
    }

    public void setRefreshListener(RefreshListener listener) {
        refreshListener = listener;
    }

    public void setRefreshTexts(int pull, int release, int loading) {
        refreshTexts = new int[]{pull, release, loading};
    }

    public void refreshComplete() {
        loading = false;
        setHeaderHeight(0);
    }

    private void setHeaderHeight(int height) {
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (loading || getFirstVisiblePosition() > 0) {
                    // 未到顶部时从当前位置重新计算
                    downY = ev.getY();
                    pulled = 0;
                } else {
                    // The header grows at half the finger's speed, so a 200 px drag gives 100 px,
                    // and an upward drag clamps to 0. At density 2.75 the threshold is 132 px, and
                    // the release text appears once the finger has moved more than 264 px.
                    pulled = Math.max((int) (ev.getY() - downY) / 2, 0);
                    setHeaderHeight(pulled);
                    header.setText(refreshTexts[pulled > threshold ? 1 : 0]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a pull past the threshold starts loading. While loading, a move resets
                // pulled to 0, so a later release neither triggers a second refresh nor collapses
                // the header.
                if (pulled > threshold) {
                    loading = true;
                    setHeaderHeight(threshold);
                    header.setText(refreshTexts[2]);
                    refreshListener.onRefresh();
                } else if (!loading) {
                    setHeaderHeight(0);
                }
                // Reset so that the next gesture starts from zero.
                pulled = 0;
                break;
        }
        // Every event still goes to ListView, so normal scrolling and clicks keep working during a
        // pull.
        return super.onTouchEvent(ev);
    }
}
