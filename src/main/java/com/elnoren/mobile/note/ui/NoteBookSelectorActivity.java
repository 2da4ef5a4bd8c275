package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * Picks notes or a notebook to forward or attach (NoteBookSelectorFragment).
 */
public class NoteBookSelectorActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Callers that nest their arguments under "args" get them passed on as the fragment's own.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            getIntent().putExtras(args);
        }
        getIntent().putExtra(EXTRA_FRAGMENT, NoteBookSelectorFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
