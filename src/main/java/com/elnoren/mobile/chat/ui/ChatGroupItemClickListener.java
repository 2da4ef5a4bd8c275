/*
 * Opens a tapped row of the group list by handing that row's ConversationInfo to the owning
 * fragment.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class ChatGroupItemClickListener implements AdapterView.OnItemClickListener {
    final ChatGroupListFragment fragment;

    ChatGroupItemClickListener(ChatGroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationInfo item = (ConversationInfo) parent.getItemAtPosition(position);
        // If the tapped position has no item, nothing is opened.
        if (item != null){
            fragment.openConversation(item);
        }
    }
}
