// Stand-in for the 3699 channel SDK's floating ball view: blank art, a fixed small square
package com.tellerel.sdk2.floatview;

import android.content.Context;
import android.view.View;

public class FloatView extends View {

    public FloatView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
