/*
 * Click handler for the load-all row; it forwards to onClearClick of the body's NoticeBodyListener
 * and does nothing while no listener is set.
 */
package com.elnoren.mobile.notify.widget;

import android.view.View;

class LoadAllClickListener implements View.OnClickListener {
    final NoticeBodyView body;

    LoadAllClickListener(NoticeBodyView noticeBodyView) {
        this.body = noticeBodyView;
    }

    @Override
    public void onClick(View v) {
        if (body.listener2 != null) {
            body.listener2.onClearClick();
        }
    }
}
