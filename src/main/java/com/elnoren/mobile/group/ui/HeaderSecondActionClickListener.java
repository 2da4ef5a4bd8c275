/*
 * Relays clicks to the header's listener as onSecondActionClick; when the header has no listener,
 * the click does nothing.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class HeaderSecondActionClickListener implements View.OnClickListener {
    final ViewGroupInfoHeader header;
    HeaderSecondActionClickListener(ViewGroupInfoHeader header) {
        this.header = header;
    }
    @Override
    public void onClick(View v) {
        if (header.listener != null) {
            header.listener.onSecondActionClick();
        }
    }
}
