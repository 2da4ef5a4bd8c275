/*
 * Handles taps on the full-screen avatar: a confirmed single tap closes the viewer, and a double
 * tap toggles the photo's zoom.
 */
package com.elnoren.mobile.group.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class AvatarGestureListener implements GestureDetector.OnDoubleTapListener {

    final UserAvatarViewerActivity activity;

    AvatarGestureListener(UserAvatarViewerActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        activity.finish();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float curScale = activity.photoView.getScale();
        // Any scale below 2 jumps to 2, so 1.0 or 1.5 becomes 2.0; a scale of 2.0 or more resets
        // to 1.0.
        if (curScale < 2.0f) {
            activity.photoView.setScale(2.0f);
        } else {
            activity.photoView.setScale(1.0f);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Returning false leaves the down, move and up events within the double tap unconsumed.
        return false;
    }
}
