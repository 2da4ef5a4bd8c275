package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.ErrorView;

/**
 * Pull-to-refresh on the friend list fetches the list from the server again.
 */
class RefreshPersonsListener implements ErrorView.OnReloadListener {
    final ContactListFragment owner;

    RefreshPersonsListener(ContactListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReload() {
        owner.reloadPersons();
    }
}
