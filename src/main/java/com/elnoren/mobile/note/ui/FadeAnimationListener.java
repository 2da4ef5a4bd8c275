/*
 * Tracks a fade animation for the fragment's menu. isMenuDismissing is true while the fade runs,
 * and when it ends the popup dismissal is posted to the menu buttons' view, so it runs after the
 * animation callback returns.
 */
package com.elnoren.mobile.note.ui;

import android.view.animation.Animation;

import com.elnoren.mobile.widget.AnimationAdapter;

class FadeAnimationListener extends AnimationAdapter {
    final CreateNoteFragment host;

    FadeAnimationListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        host.isMenuDismissing = true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        host.menuButtons.post(new FadeEndRunnable(this));
        host.isMenuDismissing = false;
    }
}
