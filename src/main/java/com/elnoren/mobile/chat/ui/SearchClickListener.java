/*
 * Opens ConversationSearchActivity from the conversation list fragment's activity when tapped.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final ConversationListFragment fragment;

    SearchClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, ConversationSearchActivity.class);
        fragment.startActivity(intent);
    }
}
