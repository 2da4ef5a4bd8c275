package com.elnoren.mobile.group.ui;

import android.view.View;

/** A tap on a row of the member grid leaves delete mode. */
class MemberRowClickListener implements View.OnClickListener {
    final GroupMemberAdapter3 adapter;

    MemberRowClickListener(GroupMemberAdapter3 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.deleteMode) {
            adapter.setDeleteMode(false);
            adapter.notifyDataSetChanged();
        }
    }
}
