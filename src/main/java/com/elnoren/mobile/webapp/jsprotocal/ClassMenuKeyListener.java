/*
 * Lets the menu key close the class popup while it is showing. Returning true then consumes the
 * key, and any other key or state is left to other handlers.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.KeyEvent;
import android.view.View;

class ClassMenuKeyListener implements View.OnKeyListener {
    final ClassMenuProtocol protocol;

    ClassMenuKeyListener(final ClassMenuProtocol protocol){
        this.protocol = protocol;
    }
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_MENU && protocol.popupWindow.isShowing()) {
            protocol.popupWindow.dismiss();
            ret = true;
        }
        return ret;
    }
}
