/*
 * Makes a tap on the back control behave like the system back key by calling the activity's
 * onBackPressed.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final ConversationPersonDetailActivity activity;

    BackClickListener2(ConversationPersonDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
