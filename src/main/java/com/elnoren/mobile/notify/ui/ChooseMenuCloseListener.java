package com.elnoren.mobile.notify.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationAdapter;

/**
 * chooseMenuAnimating is true only while the slide-out runs; the popup closes at its end.
 */
class ChooseMenuCloseListener extends AnimationAdapter {
    final CreateHomeWorkActivity activity;

    ChooseMenuCloseListener(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.chooseMenuAnimating = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.choosePopup.dismiss();
        activity.chooseMenuAnimating = false;
    }
}
