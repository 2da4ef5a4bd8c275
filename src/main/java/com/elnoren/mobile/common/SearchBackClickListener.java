/*
 * Sends a tap on the search screen's back button to the activity's onBackPressed, so it acts like
 * the system Back key.
 */
package com.elnoren.mobile.common;

import android.view.View;

/**
 * Back button of the search screens.
 */
class SearchBackClickListener implements View.OnClickListener {

    final BaseSearchActivity activity;

    SearchBackClickListener(BaseSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
