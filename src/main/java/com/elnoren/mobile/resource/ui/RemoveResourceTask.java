/*
 * Callback for a server request that removes a folder at a known list position. It shows progress
 * while the request runs. On completion, the first key of the returned SparseArray decides the
 * outcome: 1 means success, and any other key means failure, with the message stored under that
 * key.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class RemoveResourceTask extends TaskCallback {

    final FolderShelfFragment fragment;
    final int position;
    final Resource resource;

    RemoveResourceTask(FolderShelfFragment f, int p, Resource r) {
        this.fragment = f;
        this.position = p;
        this.resource = r;
    }

    @Override
    public void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.progressBar.setVisibility(View.GONE);
        // A null result only hides the progress bar.
        if (result == null) {
            return;
        }
        SparseArray<String> ret = (SparseArray<String>) result;
        int key = ret.keyAt(0);
        if (key == 1) {
            // Removal by position relies on the list not having shifted since this callback was
            // created.
            fragment.resources.remove(position);
            fragment.adapter.notifyDataSetChanged();
            ResourceDao.getInstance(fragment.activity).deleteResource(
                    resource.getOwner(), resource.getUnitId(),
                    resource.getKey(), resource.getCataid());
            // The folder's own row is deleted first, then every local resource filed under its
            // cfid for the same owner and unit.
            FolderInfo folderInfo = ResourceUtils.getFolderInfo(resource);
            ResourceDao.getInstance(fragment.activity).deleteFolderResources(
                    resource.getOwner(), resource.getUnitId(), folderInfo.getCfid());
            RssCacheUtil.setUpdateTime(fragment.activity, System.currentTimeMillis());
            RssCacheUtil.setSyncTime(fragment.activity, System.currentTimeMillis());
            fragment.refreshIfChanged();
        } else {
            // On failure the message is shown only while the fragment is attached; for example, a
            // result of {0: text} shows text as a toast.
            if (fragment.isAdded()) {
                ToastUtils.showToast(fragment.activity, ret.get(key));
            }
        }
    }
}
