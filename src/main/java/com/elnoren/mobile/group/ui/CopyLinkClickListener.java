/*
 * Click handler for the forward bar's copy-link tile; each click copies the current source's link
 * and then finishes the host activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class CopyLinkClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    CopyLinkClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.copyShareLink();
    }
}
