/*
 * Maps the privacy radio choice onto the create-folder activity: private stores 2 and public
 * stores 0, the same values FolderListAdapter draws as private and shared. Any other button id
 * keeps the previous value.
 */
package com.elnoren.mobile.resource.ui;

import android.widget.RadioGroup;

import com.elnoren.mobile.R;

class PrivacyRadioListener implements RadioGroup.OnCheckedChangeListener {
    CreateFolderActivity activity;

    public PrivacyRadioListener(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rbPrivate) {
            activity.privacyType = 2;
        } else if (checkedId == R.id.rbPublic) {
            activity.privacyType = 0;
        }
    }
}
