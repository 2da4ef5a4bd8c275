package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;

/**
 * Ends an avatar upload of the info editor: hides the progress, makes the avatar clickable again
 * and shows the message (success or error).
 */
class ErrorToastRunnable implements Runnable {

    final UserInfoEditFragment fragment;
    final String message;

    ErrorToastRunnable(UserInfoEditFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.avatarProgressText.setVisibility(View.GONE);
        fragment.avatarView.setClickable(true);
        if (fragment.isAdded()) {
            fragment.loadAvatar();
            ToastUtils.showToast(fragment.getActivity(), message);
        }
    }
}
