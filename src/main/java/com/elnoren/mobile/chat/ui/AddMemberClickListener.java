/*
 * Forwards a tap on the add slot to the adapter's action listener as an add-member request.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class AddMemberClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;

    AddMemberClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Any exception thrown by the listener is printed and swallowed, so it never reaches the
        // view's click dispatch.
        try {
            if (adapter.actionListener != null) {
                adapter.actionListener.onAddMember();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
