/*
 * Chat group search screen. A non-empty keyword shows a ChatGroupListFragment with the intent's
 * extras plus "kw", and an empty one clears the search.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class MyChatGroupSearchActivity extends BaseSearchActivity {

	private Fragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These extras and fields are set before super.onCreate so they are in place when the base
		// onCreate runs. Here search history is shown and showDefaultPage is off.
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 6;
		showDefaultPage = false;
		getIntent().putExtra("tabTag", "tabMessage");
		super.onCreate(savedInstanceState);
	}
	/**
	 * 搜索
	 */
	@Override
	protected void doSearch(String kw) {
		if (StringUtils.isEmpty(kw)) {
			clearSearch();
		} else {
			Bundle args = getIntent().getExtras();
			args.putString("kw", kw);
			searchFragment = new ChatGroupListFragment();
			searchFragment.setArguments(args);
			// Replaced without a back stack entry, so each search swaps out the previous results
			// and Back does not step through them.
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_search, searchFragment).commit();
		}
	}

}
