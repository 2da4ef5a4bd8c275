/*
 * Relays clicks to the header's listener as onHeaderActionClick; when the header has no listener
 * set, the click is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class HeaderActionClickListener implements View.OnClickListener {
    final ViewGroupInfoHeader header;
    HeaderActionClickListener(ViewGroupInfoHeader header) {
        this.header = header;
    }
    @Override
    public void onClick(View v) {
        if (header.listener != null) {
            header.listener.onHeaderActionClick();
        }
    }
}
