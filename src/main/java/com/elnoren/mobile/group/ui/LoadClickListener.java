/*
 * Starts the footer's load on click, which shows the loading state before asking the listener to
 * load.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class LoadClickListener implements View.OnClickListener{
    final GroupFooterView footer;

    LoadClickListener(GroupFooterView footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        footer.startLoad();
    }
}
