/*
 * Background step of the history loader. It reads saved keywords for the activity's searchType
 * through the outer activity's DAO and stores them in the Result.
 */
package com.elnoren.mobile.common;

import com.elnoren.mobile.search.SearchHistory;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import java.util.ArrayList;
import java.util.List;

class SearchHistoryLoadingListener implements DataLoader.OnLoadingListener {

	final BaseSearchActivity.SearchHistoryLoaderCallbacks owner;

	SearchHistoryLoadingListener(BaseSearchActivity.SearchHistoryLoaderCallbacks owner)
	{
		this.owner = owner;
	}

	@Override
	public void onLoadingInBackground(DataLoader loader, Result result) 
	{
		List<SearchHistory> list = owner.outer.searchHistoryManager.queryByType(owner.outer.searchType);
		// A null query result becomes an empty list, so handleLoadResult can call addAll without a
		// null check. Status 1 marks the load as successful.
		if (list == null)
			list = new ArrayList<SearchHistory>();
		result.setData(list);
		result.setStatus(1);
		
	}
}
