/*
 * Restores the class selector row to its closed look when the class popup is dismissed: the label
 * goes back to the normal text color and the arrow points down again, undoing what showMenu set.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class ClassMenuDismissListener implements PopupWindow.OnDismissListener {
    final ClassMenuProtocol protocol;

    ClassMenuDismissListener(final ClassMenuProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onDismiss() {
        protocol.checkedText.setTextColor(protocol.activity.getResources().getColor(R.color.bg_tv));
        protocol.arrowIcon.setImageResource(R.drawable.select_down);

    }
}
