/*
 * Retry handler that hides the load-failed view before calling the activity's loadPraiseUsers
 * again.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class PraiseUserRetryClickListener implements View.OnClickListener {
    final NotePraiseUserActivity activity;

    PraiseUserRetryClickListener(NotePraiseUserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.loadFailedView.setVisibility(View.GONE);
        activity.loadPraiseUsers();
    }
}
