/*
 * Tapping the reply text box hides the fragment's image panel, which also hides the suggestion
 * panel and brings up the keyboard.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditTextClickListener implements View.OnClickListener {
    final ReplyEditorFragment fragment;

    EditTextClickListener(ReplyEditorFragment replyEditorFragment) {
        this.fragment = replyEditorFragment;
    }

    public void onClick(View view) {
        this.fragment.setImagePanelVisible(false);
    }
}
