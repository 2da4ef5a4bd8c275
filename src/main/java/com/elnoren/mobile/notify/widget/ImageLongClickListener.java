/*
 * Long-press handler for the image strip that opens the body's toolbar but returns false, leaving
 * the press unconsumed, unlike the text handlers.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView body;

    ImageLongClickListener(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public boolean onLongClick(View view) {
        body.showToolbar();
        return false;
    }
}
