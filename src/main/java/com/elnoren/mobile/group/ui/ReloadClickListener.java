/*
 * Retries a failed member load by calling loadMembers without clearing, asking again for the page
 * after currentPage.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final GroupMemberFragment fragment;

    ReloadClickListener(GroupMemberFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadMembers(false);
    }
}
