/*
 * On the dialog's positive button, hands the typed text to the picker's search and then reloads
 * its local resources. The text is passed untrimmed, even when empty.
 */
package com.elnoren.mobile.resource.ui;

import android.content.DialogInterface;
import android.widget.EditText;

/** The keyword typed into the picker's search dialog. */
class SearchKeywordListener implements DialogInterface.OnClickListener {
    final ResourceSelectorFragment fragment;
    final EditText input;

    SearchKeywordListener(ResourceSelectorFragment fragment, EditText input) {
        this.fragment = fragment;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.search(input.getText().toString());
        fragment.loadLocalResources();
    }
}
