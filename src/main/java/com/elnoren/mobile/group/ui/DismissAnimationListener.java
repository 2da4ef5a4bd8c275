/*
 * Tracks the menu's dismiss animation through the activity's menuDismissing flag and closes the
 * menu window once the animation ends.
 */
package com.elnoren.mobile.group.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationAdapter;

class DismissAnimationListener extends AnimationAdapter {
    final ForwardToGroupEditorActivity activity;

    DismissAnimationListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.menuDismissing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The dismiss is posted to the content view's queue, so it runs after this callback
        // returns; the flag is cleared first, before the window actually closes.
        activity.menuContentView.post(new DismissPopupRunnable(this));
        activity.menuDismissing = false;
    }
}
