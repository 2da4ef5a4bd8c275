/*
 * Gesture handling for the viewer image: a confirmed single tap leaves the viewer through the host
 * activity's back handling, and a double tap toggles PhotoView zoom; both return true to consume
 * the tap.
 */
package com.elnoren.mobile.group.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ImageDoubleTapListener implements GestureDetector.OnDoubleTapListener {

    final ImageViewerFragment fragment;

    ImageDoubleTapListener(ImageViewerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        fragment.getActivity().onBackPressed();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // 在原始大小和两倍之间切换
        if (fragment.photoView.getScale() < 2.0f) {
            fragment.photoView.setScale(2f);
        } else {
            fragment.photoView.setScale(1f);
        }
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
