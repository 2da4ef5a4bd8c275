package com.elnoren.mobile.notify.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationAdapter;

/**
 * attachMenuAnimating is true only while the slide-out runs; the popup closes at its end.
 */
class AttachMenuCloseListener extends AnimationAdapter {
    final CreateHomeWorkActivity activity;

    AttachMenuCloseListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.attachMenuAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.attachMenuPopup.dismiss();
        activity.attachMenuAnimating = false;
    }
}
