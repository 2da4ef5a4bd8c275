/*
 * Forwards a click to the adapter's action listener as onReplyClick for the reply captured when
 * the listener was created.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.TopicReply;

class ReplyActionClickListener implements View.OnClickListener {

    final TopicReplyAdapter owner;
    final TopicReply reply;

    ReplyActionClickListener(TopicReplyAdapter pAdapter,
                             TopicReply pReply) {

        owner = pAdapter;
        reply = pReply;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time and may be unset, in which case the click is ignored.
        if(owner.actionListener != null) {
            owner.actionListener.onReplyClick(reply);
        }
    }
}
