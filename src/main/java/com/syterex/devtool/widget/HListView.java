/*
 * Horizontal scrolling row whose children come from a ListAdapter: setAdapter registers a data
 * observer and binds once, and each change notification rebuilds the whole row inside one
 * LinearLayout child.
 */
package com.syterex.devtool.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 横向列表：子项由 adapter 提供，数据变化时重新绑定
 */
public class HListView extends HorizontalScrollView {
    private final LinearLayout container;
    private ListAdapter adapter;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindItems();
        }
    };

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new LinearLayout(context);
        addView(container);
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null, as it is used at once.
        adapter.registerDataSetObserver(observer);
        bindItems();
    }

    private void bindItems() {
        // Every old child is dropped and each item gets a fresh view with no convert view, so
        // nothing is recycled.
        container.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            container.addView(adapter.getView(i, null, container));
        }
    }
}
