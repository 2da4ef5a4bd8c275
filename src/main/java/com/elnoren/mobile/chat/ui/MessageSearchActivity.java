/*
 * Message search screen. An empty keyword clears the search, and each non-empty one opens a new
 * MessageListFragment with the launch intent's extras plus the keyword under "kw".
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class MessageSearchActivity extends BaseSearchActivity {

	private Fragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Put into the intent before super.onCreate, so the values are present when the base
		// onCreate runs.
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 6;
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
			// Without any extras, a fresh Bundle still carries the keyword.
			if (args == null) {
				args = new Bundle();
			}
			args.putString("kw", kw);
			searchFragment = new MessageListFragment();
			searchFragment.setArguments(args);
			// Added and pushed on the back stack, so each search stacks a new fragment over
			// earlier ones and Back pops them one at a time.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, searchFragment).addToBackStack(getClass().getName()).commit();
		}
	}

}
