/*
 * A GridView with a long-press flag that starts as true.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 首页应用格子。isCanLongPress 为 false 时格子不响应长按（不进入拖动排序）。
 */
public class DragGridView extends GridView {

    private boolean canLongPress = true;

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsCanLongPress(boolean canLongPress) {
        this.canLongPress = canLongPress;
        // Writes the flag through to setLongClickable, so the view's long-clickable state and
        // isCanLongPress stay in agreement.
        setLongClickable(canLongPress);
    }

    public boolean isCanLongPress() {
        return canLongPress;
    }

}
