/*
 * Long-press handler for the notice title; it opens the popup toolbar of its NoticeBodyView and
 * returns true, so the press is consumed and no click follows.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ContentLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView body;

    ContentLongClickListener(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public boolean onLongClick(View view) {
        body.showToolbar();
        return true;
    }
}
