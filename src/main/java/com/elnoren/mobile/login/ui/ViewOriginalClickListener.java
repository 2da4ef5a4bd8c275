/*
 * Click listener that asks UserDetailFragment to show the avatar through viewAvatar; the clicked
 * view is ignored.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * 查看头像大图
 */
class ViewOriginalClickListener implements View.OnClickListener {

    final UserDetailFragment fragment;

    ViewOriginalClickListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.viewAvatar();
    }
}
