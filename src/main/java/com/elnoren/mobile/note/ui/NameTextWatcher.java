package com.elnoren.mobile.note.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the clear button of the notebook name while the name has text.
 */
class NameTextWatcher implements TextWatcher {
    final NoteBookEditFragment owner;

    NameTextWatcher(NoteBookEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
    }
}
