/*
 * Hides the tapped retry view and asks the callback's fragment to load the group info again. Once
 * hidden, the view cannot start a second load.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the topic's group again. */
class RetryGroupClickListener implements View.OnClickListener {
    final TopicBodyFragment.GroupInfoCallback callback;

    RetryGroupClickListener(TopicBodyFragment.GroupInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        callback.fragment().loadGroupInfo();
    }
}
