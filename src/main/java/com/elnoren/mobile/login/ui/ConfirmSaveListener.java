/*
 * Confirm button of the dialog about changing phone or email. The values were captured when the
 * dialog was built, so later edits to the form do not affect what gets saved.
 */
package com.elnoren.mobile.login.ui;

import android.content.DialogInterface;
import android.view.View;

/**
 * Confirmed change of phone or email: saves the profile with the values that were asked about.
 */
class ConfirmSaveListener implements DialogInterface.OnClickListener {

    final UserInfoEditFragment fragment;
    final String nickName;
    final String phone;
    final String realName;
    final String email;
    final String checkCode;
    final String userId;
    final int sex;
    final String department;

    ConfirmSaveListener(UserInfoEditFragment fragment, String nickName, String phone, String realName, String email,
                        String checkCode, String userId, int sex, String department) {
        this.fragment = fragment;
        this.nickName = nickName;
        this.phone = phone;
        this.realName = realName;
        this.email = email;
        this.checkCode = checkCode;
        this.userId = userId;
        this.sex = sex;
        this.department = department;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The array is in the positional order of ProfileUpdateTask's NAMES: nick, phone,
        // realName, email, checkCode, uid, sex, dept. sex is turned into text, so 1 becomes "1".
        fragment.profileUpdateTask.execute(new String[]{nickName, phone, realName, email, checkCode, userId, sex + "", department});
        // The wait view is shown after the task is started; this listener does not hide it again.
        fragment.submitWaitView.setVisibility(View.VISIBLE);
    }
}
