/*
 * Click handler that does nothing, set on each bound row's content view.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final FriendsAdapter adapter;

    EmptyClickListener(FriendsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
