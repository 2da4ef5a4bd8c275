/*
 * Click handler that sends a tap to the host activity's back handling, using the activity
 * reference stored in the fragment.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    BackClickListener(GroupSelectorFragment fm) {
        fragment = fm;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
