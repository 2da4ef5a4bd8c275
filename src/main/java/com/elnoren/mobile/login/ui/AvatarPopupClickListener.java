/*
 * Click handler that closes the editor's avatar popup if one is present and currently shown.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

/**
 * A tap outside the avatar options closes them.
 */
class AvatarPopupClickListener implements View.OnClickListener {

    final UserInfoEditFragment fragment;

    AvatarPopupClickListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the popup was never created or is already closed.
        if (fragment.avatarPopup != null && fragment.avatarPopup.isShowing()) {
            fragment.avatarPopup.dismiss();
        }
    }
}
