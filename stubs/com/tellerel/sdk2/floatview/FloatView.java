// Stand-in for the 3699 channel SDK's floating ball view: a plain ball that names its click, a fixed small square
package com.tellerel.sdk2.floatview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.weltania.android.R;

public class FloatView extends TextView {

    public FloatView(Context context) {
        super(context);
        setBackgroundResource(R.drawable.kyzh_float_view);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(12);
        setText("切换\n小号");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
