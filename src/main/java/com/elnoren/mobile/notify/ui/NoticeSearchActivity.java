/*
 * Searches notices by keyword. An empty keyword shows the search history, and any other keyword
 * adds a NoticeListFragment built from the intent extras plus "kw".
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

/**
 * 通知搜索
 */
public class NoticeSearchActivity extends BaseSearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These values are set before super.onCreate so the base class sees them while it sets
        // itself up.
        getIntent().putExtra("isShowSearchButton", false);
        searchType = 9;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void doSearch(String kw) {
        if (StringUtils.isEmpty(kw)) {
            showSearchHistory();
        } else {
            // getExtras returns a copy of the extras, so adding "kw" does not change the intent
            // used by later searches.
            Bundle data = getIntent().getExtras();
            data.putString("kw", kw);
            Fragment f = new NoticeListFragment();
            f.setArguments(data);
            // the last search's result is hidden under the new one; 返回 pops back to it
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment last = getSupportFragmentManager().findFragmentById(R.id.fragment_search);
            if (last != null) {
                ft.hide(last);
            }
            ft
                    .add(R.id.fragment_search, f)
                    .addToBackStack(getClass().getName())
                    .commit();
        }
    }
}
