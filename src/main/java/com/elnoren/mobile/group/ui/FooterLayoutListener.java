/*
 * Records the footer's height after its first layout pass, then unregisters itself so later
 * layouts do not run it again or overwrite the value.
 */
package com.elnoren.mobile.group.ui;

import android.view.ViewTreeObserver;

class FooterLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final GroupFooterView footer;

    FooterLayoutListener(GroupFooterView footer) {
        this.footer = footer;
    }

    @Override
    public void onGlobalLayout() {
        footer.footerHeight = footer.getHeight();
        footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
