/*
 * Opens a conversation from a click on its row image by passing the stored ConversationInfo to the
 * adapter listener's onConversationClick.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;

class ImageClickListener implements View.OnClickListener {
    final ConversationAdapter.ConversationViewHolder holder;
    final ConversationInfo info;

    ImageClickListener(ConversationAdapter.ConversationViewHolder holder, ConversationInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // The info is the one bound when this listener was created for the row.
        holder.adapter.listener.onConversationClick(info);
    }
}
