/*
 * Callback for a search load. A non-null result replaces the fragment's allResources. An empty
 * list shows a no-content tip; otherwise filterResources runs when a keyword is set. A null result
 * leaves the list unchanged.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;

import java.util.List;

class SearchResultTask extends TaskCallback {
	final ResourceSearchFragment fragment;

	SearchResultTask(ResourceSearchFragment fragment) {
		this.fragment = fragment;
	}
	 
	@SuppressWarnings("unchecked")
	@Override
	public void onPostExecute(Object result) {
		if (result != null) {
			fragment.allResources.clear();
			fragment.allResources.addAll((List<Resource>) result);
			if (fragment.allResources.isEmpty()) {
				fragment.tipView.setText("没有可以检索的内容");
				fragment.tipView.setVisibility(View.VISIBLE);
			} else {
				if (fragment.keyword != null) {
					fragment.filterResources();
				}
			}
		}
	}
}
