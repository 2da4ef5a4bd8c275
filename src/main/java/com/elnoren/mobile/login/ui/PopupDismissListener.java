/*
 * Click listener that closes the fragment's avatar popup; it does nothing when the popup is null
 * or not showing.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * 关闭头像弹窗
 */
class PopupDismissListener implements View.OnClickListener{

    final UserDetailFragment fragment;

    PopupDismissListener(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.avatarPopup != null && fragment.avatarPopup.isShowing()) {
            fragment.avatarPopup.dismiss();
        }
    }
}
