/*
 * Toggles the live fragment's top bar on each touch-down over the cover view. A hidden bar is
 * shown and set to hide again in 5000 ms; a shown bar is hidden at once and its pending hide is
 * cancelled.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.MotionEvent;
import android.view.View;

class TopBarTouchListener implements View.OnTouchListener {
    final PptLiveFragment2 fragment;

    TopBarTouchListener(PptLiveFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (fragment.topBar.getVisibility() == View.GONE) {
                    fragment.topBar.setVisibility(View.VISIBLE);
                    fragment.handler.postDelayed(fragment.hideTopBarTask, 5000);
                } else {
                    fragment.handler.removeCallbacks(fragment.hideTopBarTask);
                    fragment.topBar.setVisibility(View.GONE);
                }
            default:
                break;
        }
        // Returning false leaves the touch unconsumed by this listener, so the cover view's own
        // touch handling still runs.
        return false;
    }
}
