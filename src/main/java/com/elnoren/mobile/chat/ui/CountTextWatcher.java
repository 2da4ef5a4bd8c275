package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A new packet count makes a new order and, outside lucky mode, a new total, so the amount is
 * worked out again.
 */
class CountTextWatcher implements TextWatcher {

    final RedPacketFragment fragment;

    CountTextWatcher(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.packetUuid = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.checkSendEnabled();
    }
}
