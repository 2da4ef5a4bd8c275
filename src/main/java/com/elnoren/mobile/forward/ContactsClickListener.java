package com.elnoren.mobile.forward;

import android.view.View;

/**
 * Forwards the click to the contacts callback, so forwardView.listener must be set.
 */
final class ContactsClickListener implements View.OnClickListener {

    final ForwardView forwardView;

    ContactsClickListener(ForwardView forwardView) {
        this.forwardView = forwardView;
    }

    @Override
    public void onClick(View v) {
        forwardView.listener.onContacts();
    }
}
