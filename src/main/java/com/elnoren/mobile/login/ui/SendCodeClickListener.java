package com.elnoren.mobile.login.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Sends a check code to the phone number typed in the check-code dialog.
 */
class SendCodeClickListener implements View.OnClickListener {

    final UserInfoEditFragment fragment;
    final EditText phoneView;

    SendCodeClickListener(UserInfoEditFragment fragment, EditText phoneView) {
        this.fragment = fragment;
        this.phoneView = phoneView;
    }

    @Override
    public void onClick(View v) {
        fragment.sendCheckCode(v.getContext(), phoneView.getText().toString().trim());
    }
}
