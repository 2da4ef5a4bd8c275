/*
 * Runs on the fragment's handler after an upload ends. It hides the upload progress, makes the
 * avatar clickable again and reloads the avatar image. The message appears as a toast only if it
 * is non-null and the fragment is still attached.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;

/**
 * 更新UI，隐藏loading状态
 */
class LoadFinishRunnable implements Runnable{

    final UserDetailFragment fragment;
    final String message;

    LoadFinishRunnable(UserDetailFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        fragment.setUploadProgress(View.GONE);
        fragment.avatarView.setClickable(true);
        fragment.loadAvatar();
        if (message != null && fragment.isAdded()) {
            ToastUtils.showText(fragment.activity, message);
        }
    }
}
