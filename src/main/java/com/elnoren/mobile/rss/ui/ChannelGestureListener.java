/*
 * Handles flings over the channel list and treats a long, mostly horizontal rightward fling as the
 * back key.
 */
package com.elnoren.mobile.rss.ui;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A swipe to the right over the channel list goes back, as the back key does.
 */
class ChannelGestureListener extends GestureDetector.SimpleOnGestureListener {
    final RssChannelContentActivity activity;
    final int minDistance;

    ChannelGestureListener(RssChannelContentActivity activity, Context context) {
        this.activity = activity;
        // The minimum is 80 dp in pixels, so a screen with density 2.0 needs more than 160 px of
        // travel.
        this.minDistance = (int) (80 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Either event can be null. A fling to the left, or one that moves further vertically than
        // horizontally, is ignored.
        if (e1 != null && e2 != null && e2.getX() - e1.getX() > minDistance
                && Math.abs(e2.getY() - e1.getY()) < Math.abs(e2.getX() - e1.getX())) {
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
