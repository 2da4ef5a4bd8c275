package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.mobile.login.AccountManager;

/**
 * "我的回复": the shared notes the user has commented on, as the feed lists them for the user
 * with order 2.
 */
public class MyReplyListActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "我的回复");
        getIntent().putExtra("puid", AccountManager.getInstance(this).getCurrentUserId());
        getIntent().putExtra("order", 2);
        getIntent().putExtra(EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
