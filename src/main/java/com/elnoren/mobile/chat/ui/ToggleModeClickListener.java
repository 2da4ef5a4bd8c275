/*
 * Switches between lucky and normal packets on tap. 3 minus the mode maps 1 to 2 and 2 to 1; the
 * uuid is cleared because the request changes, and the labels and amount are redrawn.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ToggleModeClickListener implements View.OnClickListener {

    ToggleModeClickListener(RedPacketFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
            fragment.packetUuid = null;
            // 在拼手气红包(1)与普通红包(2)之间切换
            fragment.packetMode = 3 - fragment.packetMode;
            fragment.updateModeViews();
    }


    final RedPacketFragment fragment;
}
