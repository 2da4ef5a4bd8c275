/*
 * Opens the TopicReadersActivity list via BaseActivity.startFragment with the topic id as a String
 * and a read count fixed when the listener was built. DynamicItemView attaches it only when that
 * count is positive and the context is a BaseActivity.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.ui.TopicReadersActivity;

class TopicReadersClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final Topic4Newest topic;
    final int readCount;
    final BaseActivity activity;

    TopicReadersClickListener(DynamicItemView owner, Topic4Newest topic, int readCount, BaseActivity activity) {
        this.owner = owner;
        this.topic = topic;
        this.readCount = readCount;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), TopicReadersActivity.class);
        intent.putExtra("topicId", "" + topic.getId());
        intent.putExtra("readCount", readCount);
        activity.startFragment(intent);
    }
}
