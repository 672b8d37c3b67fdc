/*
 * A frame layout that keeps adapter page objects near the current index and shows only the child
 * that belongs to the current page. populate creates pages within offscreenLimit of the current
 * index and destroys those further away, storing them by position. setCurrentItem clamps the
 * index, repopulates and notifies listeners. A horizontal swipe caught by the touch handlers moves
 * one page.
 */
package com.weltania.android.widget.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次显示一页，左右滑动翻页
 */
public class ViewPager extends FrameLayout {
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    /**
     * Maps a position to the object instantiateItem returned; only positions populate kept have
     * entries.
     */
    private final SparseArray<Object> items = new SparseArray<>();
    private final int touchSlop;
    private PagerAdapter adapter;
    private int current;
    private int offscreenLimit = 1;
    private float downX;
    private float downY;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The platform's scaled touch slop, which horizontal movement must exceed to count as a
        // swipe.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        // On the first call items is empty, so this loop never touches the still-null old adapter.
        // Later calls destroy every held page through the old adapter before switching.
        for (int i = 0; i < items.size(); i++) {
            this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
        }
        items.clear();
        this.adapter = adapter;
        populate();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = limit;
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void setCurrentItem(int item) {
        // With 5 pages, 7 becomes 4 and -1 becomes 0. With 0 pages, min gives -1 and max lifts it
        // to 0. Listeners fire only when the index actually changes.
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item == current) {
            return;
        }
        current = item;
        populate();
        for (OnPageChangeListener listener : listeners) {
            listener.onPageSelected(item);
        }
    }

    // 保留当前页前后 offscreenLimit 页，只显示当前页
    private void populate() {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = items.get(i);
            // For example, with current 3 and limit 1, positions 2 to 4 are kept or created, and
            // held pages at 0, 1 or 5 are destroyed.
            if (Math.abs(i - current) > offscreenLimit) {
                if (item != null) {
                    adapter.destroyItem(this, i, item);
                    items.remove(i);
                }
            } else if (item == null) {
                items.put(i, adapter.instantiateItem(this, i));
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child whose object is not the current page's, including kept neighbours, is
            // set to GONE.
            child.setVisibility(adapter.isViewFromObject(child, items.get(current)) ? VISIBLE : GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // Only a move that counts as a swipe takes the gesture from the children. The down
        // position is recorded so later moves are measured from it.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && isSwipe(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && isSwipe(ev)) {
            // A finger that ends left of where it went down (x below downX) goes to the next page,
            // and one that ends to the right goes back. setCurrentItem clamps the result at either
            // end.
            setCurrentItem(current + (ev.getX() < downX ? 1 : -1));
        }
        // Returning true keeps the later events of the gesture coming here.
        return true;
    }

    private boolean isSwipe(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        // The horizontal distance must beat both the slop and the vertical distance, so vertical
        // or steep diagonal drags are not swipes.
        return dx > touchSlop && dx > Math.abs(ev.getY() - downY);
    }

    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
        }
    }
}
