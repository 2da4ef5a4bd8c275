/*
 * Loader callbacks for BaseDataListFragment. They create a DataListLoader from the page-URL
 * bundle, and when a page arrives they update the fragment's items, adapter, footer and tip views.
 * A result code of 1 counts as success. Any other code shows a toast, and if nothing is loaded yet
 * it also shows a retry view.
 */
package com.elnoren.mobile.common;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import com.fanzhou.loader.DataListLoader;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class DataListLoaderCallbacks implements LoaderManager.LoaderCallbacks {

	final BaseDataListFragment owner;

	DataListLoaderCallbacks(BaseDataListFragment basedatalistfragment)
	{
		owner = basedatalistfragment;
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) 
	{
		handleResult(loader, (TDataList)data);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) 
	{
		return new DataListLoader(owner.activity, args, owner.getItemClass(), false);
	}

	@Override
	public void onLoaderReset(Loader loader) 
	{
	}

	public void handleResult(Loader loader, TDataList result)
	{
		// 88 must match the fragment's LOADER_ID. Destroying the loader here lets the next
		// loadPage start a fresh one.
		owner.loaderManager.destroyLoader(88);
		owner.loadingView.setVisibility(View.GONE);
		owner.noDataTip.setVisibility(View.GONE);

		// 重置刷新和加载状态
		owner.listView.completeRefresh();

		if (result.getResult() == 1)
		{
			// An empty list means a first page or a refresh, so only then is the total captured
			// and a new adapter attached.
			if (owner.items.isEmpty())
			{
				owner.totalCount = result.getData().getAllCount();
				owner.adapter = owner.createAdapter();
				owner.listView.setAdapter(owner.adapter);
			}

			owner.appendItems(result.getData().getList());
			if (owner.items.isEmpty())
			{
				owner.noDataTip.setVisibility(View.VISIBLE);
				owner.listView.setHasMoreData(false);
				owner.listView.setFooterVisible(false);
			}
			else
			{
				owner.adapter.notifyDataSetChanged();
				// Example: with totalCount 45, holding 40 items leaves more to load, while holding
				// 45 or more ends paging.
				if (owner.items.size() >= owner.totalCount)
				{
					owner.listView.setHasMoreData(false);
				}
				else
				{
					owner.listView.setHasMoreData(true);
				}

				if (owner.isPagingEnabled())
				{
					owner.listView.setLoadMoreEnabled(true, null);
				}
				else
				{
					owner.listView.setLoadMoreEnabled(false, null);
				}
			}

			owner.onDataLoaded();
		}
		else
		{
			// The reload view is offered only when nothing is listed. With items already shown,
			// the toast alone reports the failure.
			if (owner.items.isEmpty())
			{
				owner.reloadView.setVisibility(View.VISIBLE);
				owner.reloadView.setOnClickListener(new RetryClickListener(this));
			}

			String errorMsg = result.getErrorMsg();
			if (StringUtils.isEmpty(errorMsg))
			{
				errorMsg = "加载失败";
			}
			ToastUtils.showText(owner.activity, errorMsg);
		}
	}
}
