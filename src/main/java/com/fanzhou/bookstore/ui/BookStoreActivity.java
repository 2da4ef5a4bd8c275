package com.fanzhou.bookstore.ui;

import com.fanzhou.ui.NotInstalledActivity;

/**
 * The bookstore (书城), a module this app does not include: a plain stand-in screen.
 */
public class BookStoreActivity extends NotInstalledActivity {

    @Override
    protected String getModuleName() {
        return "书城";
    }
}
