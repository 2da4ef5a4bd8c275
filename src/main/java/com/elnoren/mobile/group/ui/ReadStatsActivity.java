/*
 * Shows one centred line with a topic's read count, taken from the topic extra, or else from the
 * "readCount" extra.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.elnoren.mobile.group.Topic;

/** How many have read a topic (the topic, or its id with "readCount"). */
public class ReadStatsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Topic topic = getIntent().getParcelableExtra("topic");
        // The count comes from the topic body's count if there is a body, else from the topic's
        // own count. With no topic extra it comes from "readCount", and 0 if that is absent.
        int count = topic != null ? (topic.getTopicBody() != null ? topic.getTopicBody().getReadPersonCount()
                : topic.getReadPersonCount()) : getIntent().getIntExtra("readCount", 0);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(18);
        view.setText("已读 " + count + " 人");
        setContentView(view);
    }
}
