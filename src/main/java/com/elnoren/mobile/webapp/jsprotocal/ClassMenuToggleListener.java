/*
 * Opens the class popup through showMenu whenever the selector row is tapped.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.view.View;

class ClassMenuToggleListener implements View.OnClickListener {
    final ClassMenuProtocol protocol;

    ClassMenuToggleListener(final ClassMenuProtocol protocol){
        this.protocol = protocol;
    }
    @Override
    public void onClick(View view) {
        protocol.showMenu();
    }
}
