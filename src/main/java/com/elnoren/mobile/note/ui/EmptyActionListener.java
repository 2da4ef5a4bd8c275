/*
 * Load-more callback for the note list fragment whose onLoad takes no action when invoked.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.ui.LoadMoreFooterView;

class EmptyActionListener implements LoadMoreFooterView.OnLoadListener {
    final NoteListFragment fragment;

    EmptyActionListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onLoad() {
    }
}
