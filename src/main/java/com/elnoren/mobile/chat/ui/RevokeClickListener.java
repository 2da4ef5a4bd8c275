package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.PopupWindow;

import com.easemob.chat.EMMessage;

/**
 * "撤回" of an own message: closes the menu and asks to revoke it.
 */
class RevokeClickListener implements View.OnClickListener {

    final ChattingActivity activity;
    final PopupWindow window;
    final EMMessage message;

    RevokeClickListener(ChattingActivity activity, PopupWindow window, EMMessage message) {
        this.activity = activity;
        this.window = window;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        window.dismiss();
        activity.revokeMessage(message);
    }
}
