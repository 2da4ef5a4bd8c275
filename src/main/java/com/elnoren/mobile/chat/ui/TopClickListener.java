/*
 * Sends a click on a conversation row's top control to the adapter listener's onTopConversation,
 * along with that row's ConversationInfo.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;

class TopClickListener implements View.OnClickListener {
    final ConversationAdapter.ConversationViewHolder holder;
    final ConversationInfo info;

    TopClickListener(ConversationAdapter.ConversationViewHolder holder, ConversationInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        // Without a registered listener the click has no effect.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onTopConversation(info);
        }
    }
}
