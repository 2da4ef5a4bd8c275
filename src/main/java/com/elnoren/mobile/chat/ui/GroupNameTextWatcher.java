/*
 * Watches the group name field and shows its clear button only while the field holds text.
 */
package com.elnoren.mobile.chat.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button while the name field holds text.
 */
class GroupNameTextWatcher implements TextWatcher {

    final GroupNameEditActivity activity;

    GroupNameTextWatcher(GroupNameEditActivity activity) {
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
        // INVISIBLE rather than GONE, so the button keeps its space when hidden; this runs after
        // each edit.
        activity.clearButton.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
    }
}
