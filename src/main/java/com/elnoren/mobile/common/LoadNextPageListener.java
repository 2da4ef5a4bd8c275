/*
 * Forwards the list's next-page request to loadPage, which computes the page number from the count
 * of items already held.
 */
package com.elnoren.mobile.common;

import com.fanzhou.widget.PullToRefreshAndLoadListView;

class LoadNextPageListener implements PullToRefreshAndLoadListView.OnLoadNextPageListener {

	final BaseDataListFragment owner;

	LoadNextPageListener(BaseDataListFragment basedatalistfragment)
	{
		owner = basedatalistfragment;
	}
	
	@Override
	public void onLoadNextPage() 
	{
		owner.loadPage();
	}
}
