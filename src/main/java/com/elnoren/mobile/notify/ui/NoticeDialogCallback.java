/*
 * When a string is entered in the verification popup, stores it in the activity's noticeTypeId,
 * submits the notice again and then dismisses the popup.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.widget.VerifyPwdPopup;

class NoticeDialogCallback implements VerifyPwdPopup.OnPasswordListener {
    final NoticePublishCallback parent;

    NoticeDialogCallback(NoticePublishCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onPasswordEntered(String pwd) {
        parent.activity.noticeTypeId = pwd;
        parent.activity.submitNotice();
        parent.activity.progressDialog.dismiss();
    }
}
