/*
 * Clicking the first tab of NoticeReadersActivity moves its view pager to page 0, keeping pager
 * and tabs in step.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

class NoticeReadersFirstTabListener implements View.OnClickListener {
    final NoticeReadersActivity activity;

    NoticeReadersFirstTabListener(NoticeReadersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.viewPager.setCurrentItem(0);
    }
}
