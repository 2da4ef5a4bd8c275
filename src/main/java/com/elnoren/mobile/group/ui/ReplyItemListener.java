package com.elnoren.mobile.group.ui;

import android.widget.AdapterView;
import android.view.View;


/** A tap on a reply (its position in the reply adapter) answers it. */
class ReplyItemListener implements AdapterView.OnItemClickListener {
    final TopicBodyFragment fragment;

    ReplyItemListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.adapter != null && position >= 0 && position < fragment.adapter.getCount()) {
            fragment.replyTo(fragment.adapter.getItem(position));
        }
    }
}
