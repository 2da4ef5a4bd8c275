/*
 * Callback for the remove-favorite update: when the update reports true, it stamps the RSS cache's
 * last update time with the current time, using the adapter's context.
 */
package com.elnoren.mobile.resource2;

import com.elnoren.mobile.rss.data.RssCacheUtil;
import com.fanzhou.task.SimpleTaskListener;

class RemoveFavoriteTask extends SimpleTaskListener {

	final ScholarshipAdapter adapter;

	RemoveFavoriteTask(ScholarshipAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onPostExecute(Object result) {
		if((Boolean)result)
			RssCacheUtil.setLastUpdateTime(adapter.context, System.currentTimeMillis());
	}

}
