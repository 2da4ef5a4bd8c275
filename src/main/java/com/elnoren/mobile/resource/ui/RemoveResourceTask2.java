/*
 * Completes removal of a resource: a wait view shows while the task runs, and the result's first
 * key decides the outcome. Status 1 deletes the resource and its folder from the local database,
 * removes the row, stamps sync times and refreshes folders. Any other status shows the message
 * stored under that key as a toast.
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

class RemoveResourceTask2 extends TaskCallback {
    final MyAndFriendsSubDataFragment fragment;
    final Resource resource;
    final int position;

    RemoveResourceTask2(MyAndFriendsSubDataFragment fragment, Resource resource, int position) {
        this.fragment = fragment;
        this.resource = resource;
        this.position = position;
    }

    @Override
    public void onPreExecute() {
        fragment.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.waitView.setVisibility(View.GONE);
        // A null result only hides the wait view.
        if (result != null) {
            SparseArray<Object> ret = (SparseArray<Object>) result;
            // Only the first key is read. A SparseArray holding only key 0 with a message gives
            // status 0, and that message is shown.
            int statu = ret.keyAt(0);
            if (statu == 1) {
                ResourceDao.getInstance(fragment.activity).delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                // The folder id comes from the resource itself, so both its resource row and its
                // folder row are deleted for the same owner and unit.
                final FolderInfo info = ResourceUtils.getFolderInfo(resource);
                ResourceDao.getInstance(fragment.activity).deleteFolder(resource.getOwner(), resource.getUnitId(), info.getCfid());
                // position must still point at this resource, since the list is not searched for
                // it.
                fragment.resourceList.remove(position);
                fragment.resourceAdapter.notifyDataSetChanged();
                RssCacheUtil.saveSyncTime(fragment.activity, System.currentTimeMillis());
                RssCacheUtil.saveUpdateTime(fragment.activity, System.currentTimeMillis());
                fragment.refreshFolderIfChanged();
            } else {
                // The error toast is shown only while the fragment is attached.
                if (fragment.isAdded()) {
                    ToastUtils.showText(fragment.activity, (String) ret.get(statu));
                }
            }
        }
    }

}
