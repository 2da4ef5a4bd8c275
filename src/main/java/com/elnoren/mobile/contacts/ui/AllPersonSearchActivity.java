/*
 * Opens a person search on top of BaseSearchActivity. Each non-empty keyword adds a new
 * SearchPersonFragment on the back stack, with "kw" added to the intent's extras, and an empty
 * keyword clears the search.
 */
package com.elnoren.mobile.contacts.ui;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class AllPersonSearchActivity extends BaseSearchActivity {

	private SearchPersonFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras and searchType are set before super.onCreate so that the base class sees them
		// while it is being created.
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 10;
		super.onCreate(savedInstanceState);
		slidingLayout.setForbidSlide(true);

	}

	@Override
	protected void search(String kw) {
		if (StringUtils.isEmpty(kw)) {
			clearSearch();
		} else {
			searchFragment = new SearchPersonFragment();
			Bundle bundle = getIntent().getExtras();
			if (bundle == null) {
				bundle = new Bundle();
			}
			bundle.putString("kw", kw);
			searchFragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_search, searchFragment)
					.addToBackStack(getClass().getName()).commit();
		}
	}

}
