package com.elnoren.mobile.group.ui;

import android.view.View;

/**
 * The title of a topic screen: on the topic it opens the topic's group; on the topic editor it
 * lets the user pick the notebook the topic is also kept in.
 */
class TitleClickListener implements View.OnClickListener {
    final TopicBodyFragment fragment;
    final CreateTopicActivity activity;

    TitleClickListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
        this.activity = null;
    }

    TitleClickListener(CreateTopicActivity activity) {
        this.fragment = null;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (fragment != null) {
            if (fragment.topicGroup != null) {
                fragment.openTopicList(fragment.topicGroup.getId(), fragment.topicGroup.getName());
            }
        } else {
            activity.showNoteSelectPopup(v);
        }
    }
}
