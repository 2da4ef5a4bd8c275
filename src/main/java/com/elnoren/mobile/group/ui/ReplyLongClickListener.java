/*
 * Long-press handler for a reply row that opens the adapter's popup menu anchored on the holder's
 * content container, content and cover views, with null as the second argument.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyLongClickListener implements View.OnLongClickListener {

    final TopicReplyAdapter owner;
    final TopicReply reply;
    final TopicReplyAdapter.ViewHolder holder;

    ReplyLongClickListener(TopicReplyAdapter pAdapter,
                           TopicReply pReply,
                           TopicReplyAdapter.ViewHolder pHolder) {
        owner = pAdapter;
        reply = pReply;
        holder = pHolder;
    }

    @Override
    public boolean onLongClick(View v) {
        owner.showPopupMenu(reply, null, holder.replyContentContainer, holder.replyContent, holder.coverView);
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }
}
