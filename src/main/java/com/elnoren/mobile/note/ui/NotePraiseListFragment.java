/*
 * Supplies the two hooks of PraiseUserListFragment for one note: each page URL comes from ApiUrls
 * with the stored note id, and the title is rebuilt from praiseCount.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;

/**
 * The users who praised a note ("noteId").
 */
public class NotePraiseListFragment extends PraiseUserListFragment {

    private String noteId;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Set before calling super so that noteId is already there when the base class's setup
        // runs.
        noteId = getArguments().getString("noteId");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected String buildUrl(int page, int pageSize) {
        return ApiUrls.getNotePraiseUsers(activity, noteId, page, pageSize);
    }

    @Override
    protected void updateTitle() {
        titleBar.titleText.setText(praiseCount + "人觉得这篇笔记很赞");
    }
}
