/*
 * When a string is entered in the verification popup, stores it in the activity's homeworkId,
 * calls sendHomework again and then dismisses the popup.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.notify.widget.VerifyPwdPopup;

class PublishDialogCallback implements VerifyPwdPopup.OnPasswordListener {
    final HomeWorkPublishCallback parent;

    PublishDialogCallback(HomeWorkPublishCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onPasswordEntered(String pwd) {
        parent.activity.homeworkId = pwd;
        parent.activity.sendHomework();
        parent.activity.progressDialog.dismiss();
    }
}
