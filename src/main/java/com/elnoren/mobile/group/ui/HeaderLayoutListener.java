/*
 * Stores the header's height on the first global layout, then unregisters itself so later layouts
 * never overwrite headerHeight.
 */
package com.elnoren.mobile.group.ui;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroupInfoHeader header;
    HeaderLayoutListener(ViewGroupInfoHeader header) {
        this.header = header;
    }
    @Override
    public void onGlobalLayout() {
        header.headerHeight = header.getHeight();
        header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
