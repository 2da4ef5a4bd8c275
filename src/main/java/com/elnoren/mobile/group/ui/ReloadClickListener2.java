/*
 * Retries loading the groups when the user taps the reload view that appears after a failed
 * request.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    ReloadClickListener2(GroupSelectorFragment fm) {
        fragment = fm;
    }


    @Override
    public void onClick(View v) {
        fragment.loadGroups();
    }
}
