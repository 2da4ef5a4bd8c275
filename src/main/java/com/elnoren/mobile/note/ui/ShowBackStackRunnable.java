/*
 * Closes the fragment only when its fragment manager's back stack has at least one entry;
 * otherwise it does nothing.
 */
package com.elnoren.mobile.note.ui;

class ShowBackStackRunnable implements Runnable {
    final NoteListFragment fragment;

    ShowBackStackRunnable(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        if (fragment.getFragmentManager().getBackStackEntryCount() > 0) {
            fragment.closeFragment();
        }
    }
}
