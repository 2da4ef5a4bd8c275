/*
 * Adds a new bookmark through the fragment's bookmark helper each time the view it is attached to
 * is clicked.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.bookmark.Bookmark;

class BookmarkClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    BookmarkClickListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        Bookmark bookmark = Bookmark.create();
        fragment.bookmarkHelper.addBookmark(bookmark);
    }
}
