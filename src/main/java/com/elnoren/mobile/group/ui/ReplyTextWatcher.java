package com.elnoren.mobile.group.ui;

import android.text.Editable;
import android.text.TextWatcher;

/** While a reply is typed, the send button follows it and the host keeps it for the draft. */
class ReplyTextWatcher implements TextWatcher {
    final ReplyEditorFragment fragment;

    ReplyTextWatcher(ReplyEditorFragment fragment) {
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
        fragment.updateSubmitState();
        fragment.notifyActivityContent();
    }
}
