/*
 * Searches inside receiver selection, adding a ReceiverSelectorFragment for each non-empty
 * keyword. In choice mode it swaps the bottom bar for a confirm button that shows the current
 * selection count.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.elnoren.mobile.R;
import com.elnoren.mobile.search.ui.SearchActionProvider;
import com.fanzhou.util.StringUtils;

public class SelGroupSearchActivity extends SearchActionProvider {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("isShowSearchHistory", true);
		getIntent().putExtra("isShowSearchButton", false);
		searchType = 2;
		super.onCreate(savedInstanceState);
		if (getIntent().getBooleanExtra("choiceModel", false)) {
			bottomBar.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			updateConfirmText();
		}
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	private void updateConfirmText() {
		// The count comes from the "selCount" extra and defaults to 0, which shows "确定(0)".
		int count = getIntent().getIntExtra("selCount", 0);
		confirmButton.setText("确定(" + count + ")");
	}

	@Override
	protected void doSearch(String kw) {
		if(StringUtils.isEmpty(kw))
		{
			showSearchHistory();
		}else{
			Bundle data = getIntent().getExtras();
			data.putString("kw", kw);
			Fragment f = new ReceiverSelectorFragment();
			f.setArguments(data);
			getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_search, f)
					.addToBackStack(getClass().getName()).commit();
		}
	}

	/**
	 * Back always finishes the activity with result code 11 and the launching intent. super is not
	 * called, so fragments added by doSearch are not popped one at a time.
	 */
	@Override
	public void onBackPressed() {
		setResult(11, getIntent());
		finish();
	}
}
