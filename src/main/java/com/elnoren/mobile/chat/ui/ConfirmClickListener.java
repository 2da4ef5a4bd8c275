/*
 * Click handler for the confirm button that delegates to confirmSelection, which ignores clicks
 * while nothing is selected.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {

    final SelectChatFragment fragment;

    ConfirmClickListener(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.confirmSelection();
    }
}
