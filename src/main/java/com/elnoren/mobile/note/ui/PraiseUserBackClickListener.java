/*
 * Back button handler that passes the click to the activity's onBackPressed.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class PraiseUserBackClickListener implements View.OnClickListener {
    final NotePraiseUserActivity activity;

    PraiseUserBackClickListener(NotePraiseUserActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.onBackPressed();
    }
}
