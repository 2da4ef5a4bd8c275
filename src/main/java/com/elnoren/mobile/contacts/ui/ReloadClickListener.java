/*
 * Handler for the reload view shown after a failed load. It shows the loading view, hides itself
 * and requests the page again through the callbacks' fragment reference.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    private final GroupMemberFragment.MemberLoaderCallbacks callbacks;

    ReloadClickListener(GroupMemberFragment.MemberLoaderCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onClick(View view) {
        callbacks.fragment.loadingView.setVisibility(View.VISIBLE);
        callbacks.fragment.reloadView.setVisibility(View.GONE);
        callbacks.fragment.loadMembers();
    }
}
