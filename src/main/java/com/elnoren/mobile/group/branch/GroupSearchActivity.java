/*
 * Runs the group search screen on top of SearchActionProvider. It adds one result fragment on the
 * first non-empty keyword and reuses that fragment for every later search.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.util.StringUtils;

/**
 * Searches groups by name: my groups first, then the server's, which can be joined from the
 * results (GroupListFragment in search mode).
 */
public class GroupSearchActivity extends SearchActionProvider {

    private GroupListFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These extras and searchType are set before super.onCreate, so they are already in place
        // when the base class sets itself up.
        getIntent().putExtra("isShowSearchHistory", true);
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 2;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doSearch(String kw) {
        // An empty keyword shows the search history instead of running a search.
        if (StringUtils.isEmpty(kw)) {
            showSearchHistory();
            return;
        }
        if (resultFragment == null) {
            Bundle args = new Bundle();
            args.putInt("from", 1);
            resultFragment = GroupListFragment.newInstance(args);
            // commitNow adds the fragment synchronously, so the setKeyword call below reaches a
            // fragment that is already added.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_search, resultFragment)
                    .commitNow();
        }
        resultFragment.setKeyword(kw);
    }
}
