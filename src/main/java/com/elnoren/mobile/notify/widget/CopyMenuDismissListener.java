/*
 * Runs when the toolbar popup closes and paints both the title and the content of its
 * NoticeBodyView white again, undoing the grey highlight that showToolbar puts on the content.
 */
package com.elnoren.mobile.notify.widget;

import android.graphics.Color;
import android.widget.PopupWindow;

class CopyMenuDismissListener implements PopupWindow.OnDismissListener {
    final NoticeBodyView body;

    CopyMenuDismissListener(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public void onDismiss() {
        body.titleView4.setBackgroundColor(Color.WHITE);
        body.contentView2.setBackgroundColor(Color.WHITE);
    }
}
