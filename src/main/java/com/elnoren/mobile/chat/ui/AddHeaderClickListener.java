/*
 * Reports a tap on a member slot as an add-header action. It does so only while the adapter is in
 * editable mode and a listener is set; otherwise the tap is ignored.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class AddHeaderClickListener implements View.OnClickListener {
    final GroupMemberAdapter adapter;

    AddHeaderClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.editable) {
            if (adapter.actionListener != null) {
                adapter.actionListener.onAddHeader();
            }
        }
    }
}
