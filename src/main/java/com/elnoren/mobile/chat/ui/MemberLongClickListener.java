/*
 * Returns false, so the long press is not consumed and triggers no action here.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class MemberLongClickListener implements View.OnLongClickListener {
    final GroupMemberAdapter adapter;

    MemberLongClickListener(GroupMemberAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
