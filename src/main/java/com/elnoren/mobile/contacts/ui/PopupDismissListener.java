package com.elnoren.mobile.contacts.ui;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

/**
 * Puts the down-arrow drawable back on the right of the title when the sort popup closes.
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final ContactSelectFragment owner;

    PopupDismissListener(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                0, R.drawable.ic_down, 0);
    }
}
