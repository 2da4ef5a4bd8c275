package com.elnoren.mobile.contacts.ui;

import android.view.View;

/**
 * Opens the sort menu under the clicked view and calls updateSortTitle with true. When sortMode is
 * 0 the click is ignored.
 */
class ShowPopupClickListener implements View.OnClickListener {
    final ContactSelectFragment owner;

    ShowPopupClickListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.sortMode != 0) {
            owner.showSortMenu(v);
            owner.updateSortTitle(true);
        }
    }
}
