/*
 * Button handler that reads the code from the dialog and passes it to the fragment for
 * verification.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * Submits the check code typed in the check-code dialog.
 */
class CheckCodeSubmitListener implements DialogInterface.OnClickListener {

    final UserInfoEditFragment fragment;

    CheckCodeSubmitListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EditText input = (EditText) ((Dialog) dialog).findViewById(R.id.info_checkcode);
        // If the input view is missing, the code is treated as empty. A code made only of spaces
        // also ends up empty after trim.
        String code = input == null ? "" : input.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            ToastUtils.showToast(fragment.getActivity(), "请输入验证码");
            // An empty code shows a prompt and does not start verification.
            return;
        }
        // The dialog is closed before verification starts.
        dialog.dismiss();
        fragment.verifyCheckCode(code);
    }
}
