/*
 * Turns a click into the activity's onBackPressed, so the view acts exactly like the system back
 * key.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ConversationGroupDetailActivity activity;

    BackClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
