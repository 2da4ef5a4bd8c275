/*
 * Ties the clear button's visibility to the name field's length; only afterTextChanged acts, and
 * the other two callbacks are empty.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * The clear button shows only while the department name has text.
 */
class DeptNameTextWatcher implements TextWatcher {
    final BuildDeptActivity activity;

    DeptNameTextWatcher(BuildDeptActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the activity's clearButton directly, so BuildDeptActivity must set it before any
        // text change reaches this watcher.
        activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
