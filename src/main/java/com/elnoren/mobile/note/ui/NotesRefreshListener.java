/*
 * Pull-to-refresh handler: each pull calls requestSync(true) on the fragment activity's
 * NoteSyncManager, whatever notebook or keyword is shown.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.note.NoteSyncManager;
import com.fanzhou.widget.PullToRefreshListView;

class NotesRefreshListener implements PullToRefreshListView.OnRefreshListener {
    final NoteListFragment fragment;

    NotesRefreshListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onRefresh() {
        NoteSyncManager.getInstance(fragment.getActivity()).requestSync(true);
        if (fragment.noteBook == null && TextUtils.isEmpty(fragment.keyword)) {
        }
    }
}
