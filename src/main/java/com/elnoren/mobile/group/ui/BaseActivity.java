package com.elnoren.mobile.group.ui;

import com.elnoren.core.widget.SwipeBackLayout;

/**
 * Base of the group screens and of the screens of other parts that name it: the app's
 * FragmentActivity base.
 */
public class BaseActivity extends com.elnoren.core.BaseActivity implements SwipeBackLayout.OnSwipeBackListener {

    /** Holds the screen's content; a swipe from the left edge closes the screen. */
    protected SwipeBackLayout slideBackLayout;
    /** The same layout under the name the contacts screens use. */
    protected SwipeBackLayout slideLayout;

    @Override
    public void setContentView(int layoutResID) {
        slideBackLayout = new SwipeBackLayout(this);
        slideLayout = slideBackLayout;
        getLayoutInflater().inflate(layoutResID, slideBackLayout, true);
        slideBackLayout.setOnSwipeBackListener(this);
        super.setContentView(slideBackLayout);
    }

    @Override
    public void onSwipeBack() {
        onBackPressed();
    }
}
