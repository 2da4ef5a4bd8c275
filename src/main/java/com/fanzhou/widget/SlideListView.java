package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A {@link SwipeListView} whose rows slide open to their actions; {@link #resetSlide()} closes
 * them.
 */
public class SlideListView extends SwipeListView {

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void resetSlide() {
        closeOpenedItems();
    }
}
