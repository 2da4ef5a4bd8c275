/*
 * Pull-to-refresh listener that calls refresh, which empties the item list so loading restarts
 * from page 1.
 */
package com.elnoren.mobile.common;

import com.fanzhou.widget.PullToRefreshListView;

class RefreshListener implements PullToRefreshListView.OnRefreshListener {

	final BaseDataListFragment owner;

	RefreshListener(BaseDataListFragment basedatalistfragment)
	{
		owner = basedatalistfragment;
	}

	@Override
	public void onRefresh() 
	{
		owner.refresh();
	}
}
