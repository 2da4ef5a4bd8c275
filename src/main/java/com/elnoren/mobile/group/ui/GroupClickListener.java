/*
 * Click handler for the forward bar's group tile; each click opens the group selector and keeps
 * the host activity running.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class GroupClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    GroupClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openGroupSelector();
    }
}
