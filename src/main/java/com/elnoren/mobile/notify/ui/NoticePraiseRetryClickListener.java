/*
 * Retry button handler for NoticePraiseUserActivity: it hides the retry layout, then loads the
 * page again through loadPage.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class NoticePraiseRetryClickListener implements View.OnClickListener {
    final NoticePraiseUserActivity activity;

    NoticePraiseRetryClickListener(NoticePraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.retryLayout.setVisibility(View.GONE);
        activity.loadPage();
    }
}
