/*
 * Forwards every click to ViewGroupInfoFooter.onFooterClick, with no check or state of its own.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterClickListener implements View.OnClickListener {
    final ViewGroupInfoFooter footer;
    FooterClickListener(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }
    @Override
    public void onClick(View v) {
        footer.onFooterClick();
    }
}
