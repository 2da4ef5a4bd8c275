/*
 * Click handler for the forward bar's moments tile; each click starts a WeChat moments share of
 * the current source.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class MomentsClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    MomentsClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.shareMoments();
    }
}
