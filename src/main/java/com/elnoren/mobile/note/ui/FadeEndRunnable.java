/*
 * Dismisses the fragment's choose-menu popup through the fade listener's host;
 * FadeAnimationListener posts it when the fade ends.
 */
package com.elnoren.mobile.note.ui;

class FadeEndRunnable implements Runnable {
    final FadeAnimationListener listener;

    FadeEndRunnable(FadeAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.host.chooseMenuPopup.dismiss();
    }
}
