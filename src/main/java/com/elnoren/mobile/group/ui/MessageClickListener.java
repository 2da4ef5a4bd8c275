/*
 * Click handler for the forward bar's message tile; each click opens the chat picker inside the
 * fragment container.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    MessageClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openChat();
    }
}
