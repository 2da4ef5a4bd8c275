/*
 * Row-click handler for the conversation list. In forward mode a tap asks whether to forward
 * straight to that one conversation. In any other mode the tap adds the row to the multi-selection
 * or removes it.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.common.CommonConstants;

class ConversationItemClickListener2 implements AdapterView.OnItemClickListener {

    final SelectChatFragment fragment;

    ConversationItemClickListener2(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ConversationInfo conversationInfo = (ConversationInfo) adapterView.getItemAtPosition(position);
        if (conversationInfo != null) {
            // The mode is read once from the fragment's arguments in onAttach.
            if (fragment.mode == CommonConstants.MODE_FORWARD) {
                fragment.confirmForwardTo(conversationInfo);
            } else {
                fragment.toggleSelection(conversationInfo);
            }
        }
    }
}
