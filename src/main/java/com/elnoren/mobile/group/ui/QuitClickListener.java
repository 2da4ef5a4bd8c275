/*
 * Passes quit clicks to the footer's OptionListener, which must be set before the button is
 * tapped.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class QuitClickListener implements View.OnClickListener{
    final GroupFooterView footer;

    QuitClickListener(GroupFooterView footer) {
        this.footer = footer;
    }

    @Override
    public void onClick(View v) {
        footer.optionListener.onQuit();
    }
}
