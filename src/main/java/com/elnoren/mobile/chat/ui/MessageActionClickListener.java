/*
 * Sends a click on a notice row's action view to the adapter's item listener. MessageListFragment,
 * as that listener, responds by asking the user to confirm deletion.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.MessageItem;

class MessageActionClickListener implements View.OnClickListener {
    final NoticeAdapter.NoticeViewHolder holder;
    final MessageItem item;

    MessageActionClickListener(NoticeAdapter.NoticeViewHolder holder, MessageItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when no listener is set.
        if (holder.adapter.listener != null){
            holder.adapter.listener.onItemSelected(item);
        }
    }
}
