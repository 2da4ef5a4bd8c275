/*
 * Handler for the retry view that asks for the groups again; it does nothing if groups are already
 * loaded.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class GroupLoadClickListener implements View.OnClickListener {
    final ChatGroupListFragment fragment;

    GroupLoadClickListener(ChatGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadGroups();
    }
}
