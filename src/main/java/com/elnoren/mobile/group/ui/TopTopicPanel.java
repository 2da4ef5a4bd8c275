/*
 * Stacks one TopicHeaderView per pinned topic vertically; setData rebuilds all rows and hands each
 * the stored callback.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.widget.LinearLayout;

import com.elnoren.mobile.group.Topic;

import java.util.List;

/** The pinned topics of a group, one TopicHeaderView each, above its topic list. */
public class TopTopicPanel extends LinearLayout {

    private TopicHeaderView.Callback callback;

    public TopTopicPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /**
     * Stored for rows that setData makes later and applied to the rows already shown, so calling
     * this before or after setData has the same effect.
     */
    public void setOnItemClickListener(TopicHeaderView.Callback callback) {
        this.callback = callback;
        for (int i = 0; i < getChildCount(); i++) {
            ((TopicHeaderView) getChildAt(i)).setCallback(callback);
        }
    }

    public void setData(List<Topic> topics) {
        removeAllViews();
        // A null list leaves the panel empty, because the old rows were already removed.
        if (topics == null) {
            return;
        }
        for (Topic topic : topics) {
            TopicHeaderView view = new TopicHeaderView(getContext());
            view.setCallback(callback);
            view.bind(topic);
            addView(view);
        }
    }
}
