/*
 * Click handler for the forward bar's WeChat friend tile; each click shares the current source to
 * a WeChat chat.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class WeixinFriendClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    WeixinFriendClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.shareWeixinFriend();
    }
}
