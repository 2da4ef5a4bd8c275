package com.elnoren.mobile.login.ui;

/**
 * Writes the info editor's avatar upload percentage on the main thread.
 */
class EditorProgressRunnable implements Runnable {

    final UserInfoEditFragment fragment;
    final int percent;

    EditorProgressRunnable(UserInfoEditFragment fragment, int percent) {
        this.fragment = fragment;
        this.percent = percent;
    }

    @Override
    public void run() {
        fragment.avatarProgressText.setText(percent + "%");
    }
}
