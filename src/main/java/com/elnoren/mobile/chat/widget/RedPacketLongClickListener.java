package com.elnoren.mobile.chat.widget;

import android.view.View;

/**
 * Long press on a red packet card: hands it to the card's long-click callback (the message menu).
 */
class RedPacketLongClickListener implements View.OnLongClickListener {

    final RedPacketView view;

    RedPacketLongClickListener(RedPacketView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.longClickCallback != null) {
            view.longClickCallback.onLongClick();
        }
        return true;
    }
}
