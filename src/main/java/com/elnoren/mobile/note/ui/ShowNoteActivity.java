package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Shows a note with its comments (NoteDetailFragment); the extras are its arguments.
 */
public class ShowNoteActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, NoteDetailFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
