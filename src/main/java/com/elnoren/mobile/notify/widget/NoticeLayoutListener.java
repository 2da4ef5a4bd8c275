/*
 * Stores the body's laid-out height in its layoutHeight field each time the view tree is laid out
 * again.
 */
package com.elnoren.mobile.notify.widget;

import android.view.ViewTreeObserver;

/**
 * Keeps layoutHeight at the body's laid-out height.
 */
class NoticeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoticeBodyView body;

    NoticeLayoutListener(NoticeBodyView body) {
        this.body = body;
    }

    @Override
    public void onGlobalLayout() {
        // Runs after every layout pass, so the stored height follows the body's latest size.
        body.layoutHeight = body.getHeight();
    }
}
