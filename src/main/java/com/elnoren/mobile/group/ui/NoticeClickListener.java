/*
 * Click handler for the forward bar's notice tile; each click opens notice creation and finishes
 * the host activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class NoticeClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    NoticeClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openNotice();
    }
}
