package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A list row that says whether it may be swiped open; the list ({@link SwipeListView}) leaves a row
 * set not slideable closed.
 */
public class ViewSwipeListItem extends LinearLayout {

    private boolean slideable = true;

    public ViewSwipeListItem(Context context) {
        super(context);
    }

    public ViewSwipeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ViewSwipeListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSlideable(boolean slideable) {
        this.slideable = slideable;
        if (!slideable && getScrollX() != 0) {
            scrollTo(0, 0);
        }
    }

    public boolean isSlideable() {
        return slideable;
    }
}
