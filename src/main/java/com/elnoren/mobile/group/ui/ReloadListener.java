/*
 * Click handler on the reload view that makes the request fragment fetch its message list again.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ReloadListener implements View.OnClickListener {

    final GroupRequestFragment owner;

    ReloadListener(GroupRequestFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadMessages();
    }

}
