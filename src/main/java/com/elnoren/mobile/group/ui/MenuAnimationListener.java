/*
 * Sets the activity's menuDismissing flag while the slide-out animation runs. When the animation
 * ends, it dismisses the menu window and clears the flag.
 */
package com.elnoren.mobile.group.ui;

import android.view.animation.Animation;

/** When the attach menu has slid out, its window closes. */
class MenuAnimationListener implements Animation.AnimationListener {
    final ForwardToGroupEditorActivity activity;

    MenuAnimationListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.menuDismissing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The window is dismissed only here, after the animation, so the slide stays visible until
        // it finishes.
        activity.menuWindow.dismiss();
        activity.menuDismissing = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
