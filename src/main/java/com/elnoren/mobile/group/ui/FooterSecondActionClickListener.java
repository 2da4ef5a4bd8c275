/*
 * Relays clicks to the footer's listener as onSecondActionClick; when the footer has no listener,
 * the click is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterSecondActionClickListener implements View.OnClickListener {
    final ViewGroupInfoFooter footer;
    FooterSecondActionClickListener(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }
    @Override
    public void onClick(View v) {
        if (footer.listener != null) {
            footer.listener.onSecondActionClick();
        }
    }
}
