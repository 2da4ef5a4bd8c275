package com.elnoren.mobile.notify.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationAdapter;

/**
 * menuShowing is true only while the slide-out runs; the menu window closes at its end.
 */
class MenuAnimationListener extends AnimationAdapter {
    final CreateNoticeActivity activity;

    MenuAnimationListener(CreateNoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.menuShowing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.menuWindow.dismiss();
        activity.menuShowing = false;
    }
}
