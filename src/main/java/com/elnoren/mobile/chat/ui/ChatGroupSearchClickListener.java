/*
 * Opens the group search screen and waits for its result, so that when the user comes back the
 * fragment's onActivityResult reloads groups and rows.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

class ChatGroupSearchClickListener implements View.OnClickListener {
    final ChatGroupListFragment fragment;

    ChatGroupSearchClickListener(ChatGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, MyChatGroupSearchActivity.class);
        // Started through the fragment so the result comes back to the fragment with
        // REQUEST_SEARCH.
        fragment.startActivityForResult(intent, ChatGroupListFragment.REQUEST_SEARCH);
    }
}
