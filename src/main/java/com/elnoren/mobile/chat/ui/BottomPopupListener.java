package com.elnoren.mobile.chat.ui;

import android.widget.AdapterView;
import android.view.View;

/**
 * Acts on a phone number tapped in a message: call it, text it, or add it to the contacts.
 */
class BottomPopupListener implements AdapterView.OnItemClickListener {

    final ChattingActivity activity;
    final String phoneNumber;

    BottomPopupListener(ChattingActivity activity, String phoneNumber) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            activity.callPhone(phoneNumber);
        } else if (position == 1) {
            activity.sendSms(phoneNumber);
        } else if (position == 2) {
            activity.addToContacts(phoneNumber);
        }
    }
}
