/*
 * Group member search screen. Each non-empty keyword pushes a GroupMemberSearchFragment onto the
 * back stack, carrying the intent's extras plus "kw"; an empty keyword clears the search.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

/**
 * 搜群成员
 *
 */
public class SearchImGroupMemberActivity extends BaseSearchActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so the base onCreate sees them.
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 11;
		super.onCreate(savedInstanceState);
		// Done after super.onCreate, once the base setup has run, to turn off sliding on
		// slideLayout for this screen.
		slideLayout.setForbidSlide(true);
	}

	/**
	 * 搜索
	 */
	@Override
	protected void doSearch(String kw) {
		if (StringUtils.isEmpty(kw)) {
			clearSearch();
		} else {
			Fragment searchFragment = new GroupMemberSearchFragment();
			Bundle args = getIntent().getExtras();
			args.putString("kw", kw);
			searchFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, searchFragment).addToBackStack(getClass().getName()).commit();
		}
	}

}
