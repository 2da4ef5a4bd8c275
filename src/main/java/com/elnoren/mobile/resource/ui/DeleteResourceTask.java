/*
 * Callback for deleting one resource. The wait view shows while the task runs, and the result is
 * read as a SparseArray whose first key is a status code. On status 1 the resource is removed from
 * the local database, the fragment's list and its adapter, both update times are stamped, and the
 * fragment reloads. Any other status shows as a toast the string stored under that code.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class DeleteResourceTask extends TaskCallback {
	final ResourceSearchFragment fragment;
	final Resource resource;
	final int position;

	DeleteResourceTask(ResourceSearchFragment resourceSearchFragment,
			Resource resource, int position) {
		this.fragment = resourceSearchFragment;
		this.resource = resource;
		this.position = position;
	}

	
	@Override
	public void onPreExecute() {  
		fragment.waitView.setVisibility(View.VISIBLE);  //旋转小人的可视化
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		fragment.waitView.setVisibility(View.GONE);
		// A null result does nothing beyond hiding the wait view.
		if (result != null) {
			SparseArray<String> sparseArray = (SparseArray<String>) result;
			int stateCode = sparseArray.keyAt(0);
			if (stateCode  == 1) {
				ResourceDao.getInstance(fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(),
						resource.getCataid());
				// Removal is by index, so position must still point at the same entry in
				// allResources when the result arrives.
				fragment.allResources.remove(position);  ///移除对应的 resource
				fragment.adapter.notifyDataSetChanged();  ///通知更新
				RssCacheUtil.setFolderUpdateTime(fragment.activity,System.currentTimeMillis());
				RssCacheUtil.setResourceUpdateTime(fragment.activity,System.currentTimeMillis());
				fragment.reloadData();
			} else {
				// The toast is skipped once the fragment is no longer added to its activity.
				if (fragment.isAdded()) {
					ToastUtils.showText(fragment.activity, sparseArray.get(stateCode));
				}
			}
		}
	}
}
