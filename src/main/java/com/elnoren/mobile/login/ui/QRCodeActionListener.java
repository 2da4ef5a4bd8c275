/*
 * Handles actions from the user QR code view for a PersonProfileFragment: showing instructions
 * opens the scan instructions screen, and forwarding wraps the current profile for the forward
 * flow; selecting an id does nothing.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ui.GroupScanInstructionsActivity;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.main.ui.UserQRCodeView;

class QRCodeActionListener implements UserQRCodeView.QRCodeActionListener {

    final PersonProfileFragment loginFragment;

    QRCodeActionListener(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onIdSelected(long pId) {
    }

    @Override
    public void onShowInstructions() {
        Intent intent = new Intent(loginFragment.activity, GroupScanInstructionsActivity.class);
        loginFragment.activity.startActivity(intent);
    }

    @Override
    public void onForwardProfile() {
        // The profile is converted to forward info, tagged with source type 20 and passed to
        // AttachmentFactory to start forwarding.
        UserForwordInfo userInfo = UserForwordInfo.castUserInfo(loginFragment.userProfile);
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(20);
        sourceData.setUserForwordInfo(userInfo);
        AttachmentFactory.launchForward(loginFragment.activity, sourceData);
    }
}
