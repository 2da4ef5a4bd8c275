package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

/**
 * Swaps back to the activity's bottom bar (8 is GONE), except when panelState is 2.
 */
class HideBottomBarRunnable implements Runnable {
    final CreateNoteFragment host;

    HideBottomBarRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        if(host.panelState != 2) {
            ((FragmentWithHomeBottomActivity)host.activity).showBottom();
            host.bottomLayout.setVisibility(8);
        }
    }
}
