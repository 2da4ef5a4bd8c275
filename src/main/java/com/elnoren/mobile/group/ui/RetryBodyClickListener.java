/*
 * Hides the tapped retry view and asks the callback's fragment to load the topic body again. Once
 * hidden, the view cannot start a second load.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the topic's body again. */
class RetryBodyClickListener implements View.OnClickListener {
    final TopicBodyFragment.TopicBodyCallback callback;

    RetryBodyClickListener(TopicBodyFragment.TopicBodyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        callback.fragment().loadTopicBody();
    }
}
