package com.elnoren.mobile.group.ui;

import android.widget.AdapterView;
import android.view.View;

import com.elnoren.mobile.group.TopicReply;

/** A tap on a reply answers it. */
class ReplyItemListener implements AdapterView.OnItemClickListener {
    final TopicBodyFragment fragment;

    ReplyItemListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof TopicReply) {
            fragment.replyTo((TopicReply) item);
        }
    }
}
