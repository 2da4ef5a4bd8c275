package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;

class ConversationItemClickListener implements AdapterView.OnItemClickListener {
    final ConversationListFragment fragment;

    ConversationItemClickListener(ConversationListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> av, View view, int position, long id) {
        // The cast assumes the adapter holds ConversationInfo items. A null item is ignored and
        // opens nothing.
        ConversationInfo conversationInfo = (ConversationInfo) av.getItemAtPosition(position);
        if (conversationInfo != null) {
            fragment.openConversation(conversationInfo);
        }
    }
}
