/*
 * Back button handler for NoticePraiseUserActivity; a click acts like pressing the system back
 * key.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class NoticePraiseBackClickListener implements View.OnClickListener {
    final NoticePraiseUserActivity activity;

    NoticePraiseBackClickListener(NoticePraiseUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();

    }
}
