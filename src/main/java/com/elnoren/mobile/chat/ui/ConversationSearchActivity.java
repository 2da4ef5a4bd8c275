/*
 * Opens a message search with instant search and history on and the search button hidden. Each
 * non-empty keyword replaces the result fragment with a new conversation list.
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.BaseSearchActivity;
import com.fanzhou.util.StringUtils;

public class ConversationSearchActivity extends BaseSearchActivity{
	
	private Fragment searchFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras and fields are set before super.onCreate, so the base activity can read them
		// during setup.
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 6;
		instantSearch = true;
		getIntent().putExtra("tabTag", "tabMessage");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onSearch(String kw) {
		if (StringUtils.isEmpty(kw)) {
			onEmptyKeyword();
		} else {
			Bundle extras = getIntent().getExtras();
			// The keyword goes in with the other extras to ConversationListFragment.newInstance.
			extras.putString("kw", kw);
			searchFragment = ConversationListFragment.newInstance(extras);
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_search, searchFragment).commit();
		}
	}
}
