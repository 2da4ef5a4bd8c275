package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.common.FragmentWithHomeBottomActivity;

/**
 * Swaps the activity's bottom bar for the fragment's own. The activity must be a
 * FragmentWithHomeBottomActivity.
 */
class ShowBottomBarRunnable implements Runnable {
    final CreateNoteFragment host;

    ShowBottomBarRunnable(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        ((FragmentWithHomeBottomActivity)host.activity).hideBottom();
        host.bottomLayout.setVisibility(View.VISIBLE);
        host.closeFooterPanel();
    }
}
