package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the topic being edited again after its body failed to load. */
class ReloadRetryListener implements View.OnClickListener {
    final CreateTopicActivity.TopicBodyLoaderCallbacks callbacks;

    ReloadRetryListener(CreateTopicActivity.TopicBodyLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View v) {
        v.setOnClickListener(null);
        callbacks.activity().loadTopicBody(callbacks.topicId);
    }
}
