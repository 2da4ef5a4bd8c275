/*
 * On a tap, opens the contact screen by calling the fragment's openContactFragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    ToolbarClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openContactFragment();
    }
}
