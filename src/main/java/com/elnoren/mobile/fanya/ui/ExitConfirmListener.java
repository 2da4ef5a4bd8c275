/*
 * Positive-button handler of the exit confirmation dialog. It reaches the live fragment through
 * the ExitClickListener that built the dialog and starts exitPptMode.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PptLiveFragment2.ExitClickListener clickListener;

    ExitConfirmListener(PptLiveFragment2.ExitClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        clickListener.fragment.exitPptMode();
    }
}
