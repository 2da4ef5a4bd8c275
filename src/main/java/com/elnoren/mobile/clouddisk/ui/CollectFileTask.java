/*
 * Runs when a collect request for a cloud file finishes. Unless the activity asks to skip local
 * saving, it stores the resource locally. It then confirms with a toast and turns the collect
 * button into a grey "collected" label that no longer responds to taps. The task result itself is
 * never read.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.graphics.Color;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.fanzhou.task.TaskListenerAdapter;
import com.fanzhou.util.ToastUtils;

/**
 * 收藏任务
 */
class CollectFileTask extends TaskListenerAdapter {

    final Resource resource;
    final CloudFileDetailActivity activity;

    CollectFileTask(CloudFileDetailActivity activity, Resource resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onPostExecute(Object result) {
        // Local saving and both timestamps are skipped together, but the toast and the button
        // change below still run in either case.
        if (!activity.skipLocalSave()) {
            ResourceDao.getInstance(activity).add(resource);
            RssCacheUtil.saveLastSyncTime(activity, System.currentTimeMillis());
            RssCacheUtil.saveLastModifiedTime(activity, System.currentTimeMillis());
        }
        ToastUtils.showText(activity, "收藏成功");
        activity.collectView.setText(activity.getString(R.string.cloud_described));
        activity.collectView.setTextColor(Color.parseColor("#aaaaaa"));
        // Removing the listener stops a second tap from collecting the same resource again.
        activity.collectView.setOnClickListener(null);
    }
}
