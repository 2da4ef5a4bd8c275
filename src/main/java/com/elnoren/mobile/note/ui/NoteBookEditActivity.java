package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Creates or edits a notebook (NoteBookEditFragment); the extras are its arguments.
 */
public class NoteBookEditActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, NoteBookEditFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
