/*
 * Handles long presses on member avatars by asking the adapter's listener to add a member.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class MemberLongClickListener implements View.OnLongClickListener {
    final GroupMemberAdapter3 adapter;

    MemberLongClickListener(final GroupMemberAdapter3 adapter) {
        this.adapter = adapter;
    }


    @Override
    public boolean onLongClick(View v) {
        // Only role 1, with readOnly and deleteMode both false, consumes the press; in every other
        // case, false lets normal long-press handling continue.
        if (!adapter.readOnly && !adapter.deleteMode && adapter.role == 1) {
            if (adapter.listener != null) {
                adapter.listener.onAddRequested();
            }
        } else {
            return false;
        }
        return true;
    }
}
