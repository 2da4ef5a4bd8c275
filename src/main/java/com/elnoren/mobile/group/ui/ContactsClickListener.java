/*
 * Click handler for the forward bar's contacts tile; each click opens the contact selector in
 * forward mode through ForwardBarView.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ContactsClickListener implements View.OnClickListener {
    final ForwardBarView forwardBarView;
    ContactsClickListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onClick(View paramView) {
        this.forwardBarView.openContactSelector();
    }
}
