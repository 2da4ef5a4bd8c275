/*
 * A retry view that hides itself, drops its click handler so that one tap starts only one load,
 * and asks the topic list fragment for its first page again.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the pinned topics again, then the topics. */
class TopTopicReloadListener implements View.OnClickListener {
    final TopicListFragment topicFragment;

    TopTopicReloadListener(TopicListFragment fragment) {
        topicFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        v.setOnClickListener(null);
        topicFragment.loadTopicFirstPage();
    }
}
