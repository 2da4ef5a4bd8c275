/*
 * Sets up the shared search screen before the base class starts: no history, no search button, and
 * searchType 5. Each non-empty keyword then stacks a new DynamicNoteListFragment, with the keyword
 * as "kw", into the search container. An empty keyword goes to onEmptyKeyword instead.
 */
package com.elnoren.mobile.note.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.base.SearchActionProvider;
import com.fanzhou.util.StringUtils;

/**
 * Searches the friends' shared notes: each keyword opens the feed filtered by it.
 */
public class ShareDynamicSearchActivity extends SearchActionProvider {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so they are in place while the base class's onCreate runs.
        getIntent().putExtra("isShowSearchHistory", false);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 5;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSearch(String text) {
        if (StringUtils.isEmpty(text)) {
            onEmptyKeyword();
        } else {
            Bundle args = new Bundle();
            args.putString("kw", text);
            DynamicNoteListFragment fragment = new DynamicNoteListFragment();
            fragment.setArguments(args);
            // Each search is added on top of the earlier results and put on the back stack, so
            // Back removes the latest result.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_search, fragment)
                    .addToBackStack(getClass().getName()).commit();
        }
    }
}
