/*
 * Background half of saveOrder: writes each resource's current list index to the local database as
 * its order.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.fanzhou.task.AsyncTaskRunner;

class SaveOrderTask implements AsyncTaskRunner.Callback {
	
	final ResourceEditFragment fragment;
	final Context context;
	
	SaveOrderTask(ResourceEditFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	@Override
	public void runInBackground() {
		for (Resource resource : fragment.resources) {
			// indexOf returns the first equal element, so the stored index matches the loop
			// position only while no two entries are equal; each successful write updates the
			// stored last-sync time.
			if (ResourceDao.getInstance(context).saveOrder(resource, fragment.resources.indexOf(resource))) {
				RssCacheUtil.setLastSyncTime(context, System.currentTimeMillis());
			}
		}
	}
}
