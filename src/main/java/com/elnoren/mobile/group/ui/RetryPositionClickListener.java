/*
 * Hides the tapped retry view and asks the callback's fragment to look up the target reply's
 * position again. Once hidden, the view cannot start a second request.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

/** Asks again where the target reply stands. */
class RetryPositionClickListener implements View.OnClickListener {
    final TopicBodyFragment.ReplyPositionCallback callback;

    RetryPositionClickListener(TopicBodyFragment.ReplyPositionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.GONE);
        callback.fragment().loadReplyPosition();
    }
}
