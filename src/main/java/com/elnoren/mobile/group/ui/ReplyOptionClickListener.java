/*
 * Click handler that reports a plain click as onReplyLongClick, so tapping this view reaches the
 * listener's long-press handling for the captured reply.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyOptionClickListener implements View.OnClickListener {

    final TopicReplyAdapter owner;
    final TopicReply reply;

    ReplyOptionClickListener(TopicReplyAdapter pAdapter, TopicReply pReply) {
        owner = pAdapter;
        reply = pReply;
    }

    @Override
    public void onClick(View v) {
        owner.actionListener.onReplyLongClick(reply);
    }
}
