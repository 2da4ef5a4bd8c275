/*
 * ListView whose measured height is capped at the screen height minus 150 dp.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

import com.elnoren.core.util.ScreenUtil;

public class MaxHeightListView extends ListView {

    /**
     * In pixels, and fixed at construction, so it does not follow later screen height changes
     * while this view lives.
     */
    private int maxHeight;

    public MaxHeightListView(Context context) {
        super(context);
        computeMaxHeight();
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeMaxHeight();
    }

    private void computeMaxHeight() {
        // Example: a 1920 px screen at density 3 gives 1920 - 450 = 1470 px.
        maxHeight = ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.dip2px(getContext(), 150);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In each of the three modes the size is clamped to maxHeight and the mode is kept. A
        // parent offering 1800 px therefore passes 1470 to ListView's own measuring, while smaller
        // sizes pass unchanged.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        Log.d("MaxHeightListView", "onMeasure heightSize is " + heightSize + " | mMaxHeight is " + maxHeight);
        //设置listview的最大高度
        if (heightMode == MeasureSpec.EXACTLY) {
            Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.EXACTLY");
            if (heightSize > maxHeight) heightSize = maxHeight;
        }

        if(heightMode == MeasureSpec.UNSPECIFIED) {
            Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.UNSPECIFIED");
            if (heightSize > maxHeight) heightSize = maxHeight;
        }
        if (heightMode == MeasureSpec.AT_MOST) {
            Log.d("MaxHeightListView", "heightMode == View.MeasureSpec.AT_MOST");
            if (heightSize > maxHeight) heightSize = maxHeight;
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
