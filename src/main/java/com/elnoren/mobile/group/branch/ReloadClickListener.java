/*
 * Retries a failed group list load through the helper shared by the fragment's activity, in the
 * mode given at construction.
 */
package com.elnoren.mobile.group.branch;

import android.view.View;

/** Loads the group list again in the mode that failed. */
class ReloadClickListener implements View.OnClickListener {
    final GroupListFragment fragment;
    final GroupListHelper.LoadMode mode;

    ReloadClickListener(GroupListFragment fragment, GroupListHelper.LoadMode mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Hides the retry view so it cannot be tapped again while this load runs.
        v.setVisibility(View.GONE);
        GroupListHelper.getInstance(fragment.activity).load(fragment.activity, mode);
    }
}
