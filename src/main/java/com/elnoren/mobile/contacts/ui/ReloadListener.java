/*
 * Lets the error view's reload action rerun the fragment's load for its current loadType.
 */
package com.elnoren.mobile.contacts.ui;

import com.fanzhou.widget.ErrorView;

class ReloadListener implements ErrorView.OnReloadListener {
    final ContactSelectFragment owner;

    ReloadListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReload() {
        owner.loadByType(owner.loadType);
    }
}
