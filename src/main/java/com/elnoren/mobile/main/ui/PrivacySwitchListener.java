package com.elnoren.mobile.main.ui;

import android.widget.CompoundButton;

import com.elnoren.mobile.main.Model;

/**
 * A privacy switch toggled: the item takes the new state and is saved.
 */
class PrivacySwitchListener implements CompoundButton.OnCheckedChangeListener {

    final PersonalPrivacySetActivity activity;
    final Model.PersonalPrivacy item;

    PrivacySwitchListener(PersonalPrivacySetActivity activity, Model.PersonalPrivacy item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        item.setStatus(isChecked ? 1 : 0);
        activity.savePrivacy(item);
    }
}
