/*
 * Starts the red packet send when the send button is tapped; checkSendEnabled decides whether the
 * button is clickable.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class SendClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        fragment.sendRedPacket();
    }

    SendClickListener(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    final RedPacketFragment fragment;
}
