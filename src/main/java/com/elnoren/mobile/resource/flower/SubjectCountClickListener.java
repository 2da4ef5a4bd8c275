package com.elnoren.mobile.resource.flower;

import android.view.View;

import com.elnoren.mobile.user.UserInfo;

/**
 * The specials count of the flower detail dialog: opens the specials the user created.
 */
class SubjectCountClickListener implements View.OnClickListener {
    final FlowerDetailDialog dialog;
    final UserInfo user;

    SubjectCountClickListener(FlowerDetailDialog dialog, UserInfo user) {
        this.dialog = dialog;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        dialog.openUserResources(user);
    }
}
