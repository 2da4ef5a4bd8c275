/*
 * Hides the tapped retry view and asks the callback's fragment to load the user's group rights
 * again. Once hidden, the view cannot start a second load.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Loads the user's rights in the group again. */
class RetryUserAuthClickListener implements View.OnClickListener {
    final TopicBodyFragment.UserAuthCallback callback;

    RetryUserAuthClickListener(TopicBodyFragment.UserAuthCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        callback.fragment().loadUserAuth();
    }
}
