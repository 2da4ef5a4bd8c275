/*
 * Long-press handler for the content text; it opens the body's toolbar and consumes the press, so
 * no click follows.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class TextLongClickListener implements View.OnLongClickListener {
    final NoticeBodyView body;

    TextLongClickListener(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public boolean onLongClick(View view) {
        body.showToolbar();
        return true;
    }
}
