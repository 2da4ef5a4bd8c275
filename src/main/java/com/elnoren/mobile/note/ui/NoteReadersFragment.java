package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;

/**
 * The users who read a note ("noteId"); "readCount" is shown until the list's total arrives.
 */
public class NoteReadersFragment extends PraiseUserListFragment {

    private String noteId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        noteId = getArguments().getString("noteId");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String buildUrl(int page, int pageSize) {
        return ApiUrls.getNoteReaders(activity, noteId, page, pageSize);
    }

    @Override
    protected void updateTitle() {
        titleBar.titleText.setText("阅读(" + praiseCount + ")");
    }
}
