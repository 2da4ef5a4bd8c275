/*
 * Forwards a tap on the flower dialog's info text to the dialog's openIntro, which opens the
 * explanation page.
 */
package com.elnoren.mobile.resource.flower;

import android.view.View;

class FlowerInfoClickListener implements View.OnClickListener {
    final FlowerDetailDialog dialog;

    FlowerInfoClickListener(FlowerDetailDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.openIntro();
    }

}
