/*
 * Stores the footer's height on the first global layout, then unregisters itself so later layouts
 * never overwrite footerHeight.
 */
package com.elnoren.mobile.group.ui;

import android.view.ViewTreeObserver;

class FooterLayoutListener2 implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroupInfoFooter footer;
    FooterLayoutListener2(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }
    @Override
    public void onGlobalLayout() {
        footer.footerHeight = footer.getHeight();
        footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
