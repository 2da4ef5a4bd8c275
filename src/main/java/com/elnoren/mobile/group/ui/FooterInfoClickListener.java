/*
 * Forwards every click to ViewGroupInfoFooter.onFooterClick, which is the same footer callback
 * that FooterClickListener uses.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterInfoClickListener implements View.OnClickListener {
    final ViewGroupInfoFooter footer;
    FooterInfoClickListener(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }
    @Override
    public void onClick(View v) {
        footer.onFooterClick();
    }
}
