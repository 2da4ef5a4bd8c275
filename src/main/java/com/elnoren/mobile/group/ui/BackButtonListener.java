/*
 * Click handler that runs the back action of the owning GroupRequestFragment's activity, the same
 * path the system back key takes.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class BackButtonListener implements View.OnClickListener {

    final GroupRequestFragment owner;

    BackButtonListener(GroupRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.onBackPressed();
    }

}
