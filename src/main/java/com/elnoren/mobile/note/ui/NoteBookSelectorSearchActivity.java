package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.core.FragmentContainerActivity;

/**
 * The notebook selector's search results: the selector in search mode over the list it was given.
 */
public class NoteBookSelectorSearchActivity extends FragmentContainerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Callers that nest their arguments under "args" get them passed on as the fragment's own.
        Bundle args = getIntent().getBundleExtra("args");
        if (args != null) {
            getIntent().putExtras(args);
        }
        getIntent().putExtra("from_search", true);
        getIntent().putExtra(EXTRA_FRAGMENT, NoteBookSelectorFragment.class.getName());
        super.onCreate(savedInstanceState);
    }
}
