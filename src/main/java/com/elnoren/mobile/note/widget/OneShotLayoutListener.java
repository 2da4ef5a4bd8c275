/*
 * Removes itself from the owner's view tree observer on the first global layout, so its callback
 * runs once and does nothing more.
 */
package com.elnoren.mobile.note.widget;

import android.view.ViewTreeObserver;

final class OneShotLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final NoteBodyView owner;

    OneShotLayoutListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        owner.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
