/*
 * Watches the blessing field of RedPacketFragment and clears its packetUuid on every change, so
 * the fragment no longer holds the id it had before the edit.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A changed blessing makes the next send a new order.
 */
class TitleTextWatcher implements TextWatcher {

    final RedPacketFragment fragment;

    TitleTextWatcher(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Runs on each keystroke; the other two callbacks do nothing.
        fragment.packetUuid = null;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
