/*
 * Keeps the edit fragment's clear and save buttons in step with the typed name after each change.
 */
package com.elnoren.mobile.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** While the group's name is typed, the save button follows whether there is a name. */
class GroupNameWatcher implements TextWatcher {
    final GroupNameEditFragment fragment;

    GroupNameWatcher(GroupNameEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The text is trimmed, so a name of spaces only counts as empty: the clear mark hides and
        // saving is disabled.
        boolean empty = s.toString().trim().isEmpty();
        fragment.clearButton.setVisibility(empty ? android.view.View.GONE : android.view.View.VISIBLE);
        fragment.saveButton.setEnabled(!empty);
    }
}
