/*
 * Clicking the second tab of NoticeReadersActivity moves its view pager to page 1, the counterpart
 * of the first-tab listener.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class NoticeReadersSecondTabListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    NoticeReadersSecondTabListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(1);
    }
}
