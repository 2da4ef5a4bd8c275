package com.elnoren.mobile.rss.ui;

import android.view.animation.Animation;

/**
 * Once the article pager has slid in, it takes the focus for paging by key.
 */
class PagerAnimationListener implements Animation.AnimationListener {
    final RssChannelContentActivity activity;

    PagerAnimationListener(RssChannelContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.contentPager.requestFocus();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
