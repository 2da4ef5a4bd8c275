/*
 * Click handler that opens the fragment's gallery picker for the avatar.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * 从相册选择头像
 */
class ChooseImageClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ChooseImageClickListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.pickPhoto();
    }
}
