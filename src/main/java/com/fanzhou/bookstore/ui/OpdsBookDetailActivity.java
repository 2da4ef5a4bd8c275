package com.fanzhou.bookstore.ui;

import com.fanzhou.ui.NotInstalledActivity;

/**
 * A bookstore book's details, by the book's uid; the bookstore is a module this app does not
 * include, so this is a plain stand-in screen.
 */
public class OpdsBookDetailActivity extends NotInstalledActivity {

    public static final String EXTRA_BOOK_UID = "bookUid";

    @Override
    protected String getModuleName() {
        return "书城图书详情";
    }
}
