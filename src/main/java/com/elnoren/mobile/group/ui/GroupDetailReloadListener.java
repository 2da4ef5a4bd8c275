/*
 * A one-shot click listener for a retry view. It hides the view and removes itself before asking
 * the topic fragment to reload, so further taps cannot start another reload.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the group again, then its topics. */
class GroupDetailReloadListener implements View.OnClickListener {
    final TopicListFragment topicFragment;

    GroupDetailReloadListener(TopicListFragment fragment) {
        topicFragment = fragment;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        v.setOnClickListener(null);
        topicFragment.reloadTopics();
    }
}
