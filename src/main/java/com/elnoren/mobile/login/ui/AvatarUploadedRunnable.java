package com.elnoren.mobile.login.ui;

/**
 * Hands the end of an avatar upload to its profile page on the main thread.
 */
class AvatarUploadedRunnable implements Runnable {

    final BaseProfileFragment fragment;
    final String url;
    final String message;

    AvatarUploadedRunnable(BaseProfileFragment fragment, String url, String message) {
        this.fragment = fragment;
        this.url = url;
        this.message = message;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            fragment.onAvatarUploaded(url, message);
        }
    }
}
