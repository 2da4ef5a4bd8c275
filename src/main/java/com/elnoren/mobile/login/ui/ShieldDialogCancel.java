/*
 * Cancel button for a dialog opened from UserDetailFragment: a click dismisses the dialog given to
 * the constructor, whatever button index is passed.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.DialogInterface;

/**
 * 取消禁言
 */
class ShieldDialogCancel implements DialogInterface.OnClickListener {

    final UserDetailFragment fragment;
    final Dialog dialog;

    ShieldDialogCancel(UserDetailFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
    }
}
