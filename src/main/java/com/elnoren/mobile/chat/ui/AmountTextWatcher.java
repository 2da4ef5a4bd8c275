/*
 * Reacts to edits of the amount field on the red packet form. Any keystroke clears the fragment's
 * pending packet uuid. Once editing settles, the text is parsed to cents, scaled by the packet
 * count outside lucky mode, checked against the configured fee cap and stored, and then the send
 * button state is rechecked.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AmountTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A changed amount changes the request, so the next send must get a new uuid.
        fragment.packetUuid = null;

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amountText = s.toString();
        if (!amountText.isEmpty()) {
            try {
                double d = Double.parseDouble(amountText);
                fragment.viewHolder.etAmount.setTextColor(0xff333333);
                // Yuan to cents with half-up rounding: "12.3" becomes 1230.
                int amount = fragment.toCents(d * 100);
                // Outside lucky mode the field holds one packet's amount, so the total is that
                // amount times the count; a count of 0 is treated as 1.
                if (fragment.packetMode != 1) {
                    int count = fragment.getPacketCount();
                    amount *= count == 0 ? 1 : count;
                }
                // An amount over the cap takes the same red-text path as text that does not parse.
                if (amount > fragment.config.getFee()) {
                    throw new NumberFormatException("");
                }
                fragment.setAmount(amount);
            } catch (NumberFormatException e) {
                fragment.viewHolder.etAmount.setTextColor(0xffd95248);
            }
        }
        fragment.checkSendEnabled();
    }

	AmountTextWatcher(RedPacketFragment fragment) {
        this.fragment = fragment;
    }

    final RedPacketFragment fragment;
}
