/*
 * Opens the fragment's notebook menu anchored at the clicked view; GroupLoadCallback installs it
 * on the title once a group has loaded.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class GroupDropdownClickListener implements View.OnClickListener {
    final GroupLoadCallback host;

    GroupDropdownClickListener(GroupLoadCallback callback) {
        host = callback;
    }

    @Override
    public void onClick(View v) {
        host.host.showNoteBookMenu(v);
    }
}
