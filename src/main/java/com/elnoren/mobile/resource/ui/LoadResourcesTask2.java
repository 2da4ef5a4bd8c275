/*
 * Listener for the first ResourceLoadTask: it shows the loading view while the task runs, then
 * appends the loaded resources to the fragment's list, strips the rows removeInvalidResources
 * filters out and refreshes the adapter.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.AsyncTaskListener;

import java.util.List;

class LoadResourcesTask2 implements AsyncTaskListener {
	
	final ResourceEditFragment fragment;
	
	LoadResourcesTask2(ResourceEditFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPreExecute() {
		fragment.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPostExecute(Object result) {
		fragment.loadingView.setVisibility(View.GONE);
		// A null result only hides the loading view; the list stays as it was.
		if (result != null) {
			fragment.resources.addAll((List<Resource>) result);
			fragment.removeInvalidResources(fragment.resources);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
