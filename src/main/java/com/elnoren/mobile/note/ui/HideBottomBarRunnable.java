package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

/**
 * Swaps back to the activity's bottom bar, except when panelState is FLAG_SHOW.
 */
class HideBottomBarRunnable implements Runnable {
    final CreateNoteFragment host;

    HideBottomBarRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        if(host.panelState != CreateNoteFragment.FLAG_SHOW) {
            ((FragmentWithHomeBottomActivity)host.activity).showBottom();
            host.bottomLayout.setVisibility(View.GONE);
        }
    }
}
