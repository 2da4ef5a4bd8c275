package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * The shared notes of a notebook, a friend or a person (DynamicNoteListFragment); the extras are its arguments.
 */
public class ShareNoteListActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, DynamicNoteListFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
