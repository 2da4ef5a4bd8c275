package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Writes a new note or edits one (CreateNoteFragment); the extras are its arguments. Back goes to
 * the editor, which saves the note before the screen closes.
 */
public class CreateNoteActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra(EXTRA_FRAGMENT, CreateNoteFragment.class.getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        if (getFragment() instanceof CreateNoteFragment && getFragment().isAdded()) {
            ((CreateNoteFragment) getFragment()).onBackRequested();
        } else {
            super.onBackPressed();
        }
    }
}
