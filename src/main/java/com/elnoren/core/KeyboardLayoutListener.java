package com.elnoren.core;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the visible height of a screen's content: when more than a quarter of it is covered,
 * the soft keyboard has come up and the activity is told once; it is told again when it goes down.
 * Only a focused window is watched for it coming up: the keyboard serves the window that has the focus.
 */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final BaseActivity activity;
    private final View content;
    private boolean keyboardShown;

    KeyboardLayoutListener(BaseActivity activity, View content) {
        this.activity = activity;
        this.content = content;
    }

    @Override
    public void onGlobalLayout() {
        if (!content.hasWindowFocus() && !keyboardShown) {
            return; // the keyboard serves the focused window; an unfocused one is watched only for a hide
        }
        Rect visible = new Rect();
        content.getWindowVisibleDisplayFrame(visible);
        int height = content.getRootView().getHeight();
        boolean shown = height > 0 && height - visible.bottom > height / 4;
        if (shown && !keyboardShown) {
            activity.onKeyboardShow();
        } else if (!shown && keyboardShown) {
            activity.onKeyboardHiden();
        }
        keyboardShown = shown;
    }

    void detach() {
        ViewTreeObserver observer = content.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeOnGlobalLayoutListener(this);
        }
    }
}
