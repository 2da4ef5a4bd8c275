/*
 * Search screen whose non-empty keywords push a SelectChatFragment carrying the intent's extras
 * plus "kw". An empty keyword clears the search. The confirm button shows the count passed in
 * "selCount".
 */
package com.elnoren.mobile.chat.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.util.StringUtils;

public class SelectChatSearchActivity extends SearchActionProvider {

	private Fragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchHistory", false);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 6;
		super.onCreate(savedInstanceState);
		// The top button is hidden and the confirm button shown once the base onCreate has run.
		topButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.VISIBLE);
		updateConfirmText();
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
			searchFragment = new SelectChatFragment();
			searchFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_search, searchFragment).addToBackStack(getClass().getName()).commit();
		}
	}

	private void updateConfirmText() {
		// A missing "selCount" falls back to 0, giving "确定(0)", and a count of 3 gives "确定(3)".
		// The count is read only here in onCreate, so the label does not change while this screen
		// is open.
		int selCount = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + selCount + ")");
	}

}
