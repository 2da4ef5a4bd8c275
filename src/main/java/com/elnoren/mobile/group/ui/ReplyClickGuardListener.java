/*
 * Reports onReplyClick for the captured reply only while the adapter's selectable flag is false;
 * while it is true the click is dropped.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyClickGuardListener implements View.OnClickListener {

    final TopicReplyAdapter owner;
    final TopicReply reply;

    ReplyClickGuardListener(TopicReplyAdapter pAdapter, TopicReply pReply) {

        owner = pAdapter;
        reply = pReply;
    }

    @Override
    public void onClick(View v) {
        if (!owner.selectable) {
            owner.actionListener.onReplyClick(reply);
        }
    }
}
