/*
 * Hides the tapped retry view and asks the callback's fragment to load the topic rights again.
 * Once hidden, the view cannot be tapped again while the load runs.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the user's rights on the topic again. */
class RetryAuthClickListener implements View.OnClickListener {
    final TopicBodyFragment.TopicAuthCallback callback;

    RetryAuthClickListener(TopicBodyFragment.TopicAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // Hiding the view comes first, so the prompt is gone before the new request starts.
        v.setVisibility(View.GONE);
        callback.fragment().loadTopicAuth();
    }
}
