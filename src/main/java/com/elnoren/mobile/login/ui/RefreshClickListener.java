/*
 * Click listener that calls the fragment's takePhoto on each click.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * 拍照
 */
class RefreshClickListener implements View.OnClickListener{

    final UserDetailFragment fragment;

    RefreshClickListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.takePhoto();
    }
}
