/*
 * Relays clicks to the footer's listener as onActionClick; while the footer has no listener set,
 * the click does nothing.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterActionClickListener implements View.OnClickListener {
    final ViewGroupInfoFooter footer;
    FooterActionClickListener(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }
    @Override
    public void onClick(View v) {
        if (footer.listener != null) {
            footer.listener.onActionClick();
        }
    }
}
