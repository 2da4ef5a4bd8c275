/*
 * Dialog button that closes the dialog and then calls setSignBan with 1 on the profile fragment.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;

/**
 * 确认禁言
 */
class BanDialogConfirm implements DialogInterface.OnClickListener {

    final UserDetailFragment fragment;

    BanDialogConfirm(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.setSignBan(1);
    }
}
