/*
 * Back button handler for NoticeReadersActivity that closes the activity on click.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class NoticeReadersBackListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    NoticeReadersBackListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
