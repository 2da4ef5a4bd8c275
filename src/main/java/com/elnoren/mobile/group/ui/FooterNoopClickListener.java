/*
 * A click listener whose onClick is empty; a view that has it installed consumes clicks without
 * doing anything.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class FooterNoopClickListener implements View.OnClickListener {
    final ViewGroupInfoFooter footer;
    FooterNoopClickListener(ViewGroupInfoFooter footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
    }
}
