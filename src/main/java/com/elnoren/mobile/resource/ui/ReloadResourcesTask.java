/*
 * Listener for the reload ResourceLoadTask: a non-null result replaces the fragment's list
 * wholesale and refreshes the adapter, without the filtering the first load applies.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.AsyncTaskListener;

import java.util.List;

class ReloadResourcesTask implements AsyncTaskListener {
	
	final ResourceEditFragment fragment;
	
	ReloadResourcesTask(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			fragment.resources.clear();
			fragment.resources.addAll((List<Resource>) result);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
