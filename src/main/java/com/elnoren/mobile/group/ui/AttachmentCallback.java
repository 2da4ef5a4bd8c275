/*
 * Turns a long press on a reply's attachment into the same popup menu the adapter shows for the
 * reply itself, anchored on the content container, content and cover views held by the row's view
 * holder.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ViewAttachment;

class AttachmentCallback implements ViewAttachment.OnAttachmentLongClickListener {


    final TopicReplyAdapter owner;
    final TopicReply reply;
    final TopicReplyAdapter.ViewHolder holder;

    AttachmentCallback(TopicReplyAdapter pAdapter,
                       TopicReply pReply,
                       TopicReplyAdapter.ViewHolder pHolder) {
        owner = pAdapter;
        reply = pReply;
        holder = pHolder;
    }

    @Override
    public void onLongClick() {
        owner.showPopupMenu(reply, null, holder.replyContentContainer, holder.replyContent, holder.coverView);
    }
}
