/*
 * Callback for a delete request on a folder. A loading view shows while the request runs. On
 * reply, the status decides whether the folder leaves the fragment's list and the local database,
 * or an error message is shown.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class DeleteResourceTask2 extends TaskCallback {

    final SubscriptionFragment fragment;
    final Resource resource;

    DeleteResourceTask2(SubscriptionFragment outer, Resource res){
        fragment = outer;
        resource = res;
    }

    @Override
    public void onPreExecute() {
        fragment.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.loadingView.setVisibility(View.GONE);
        // The result is a SparseArray whose first key is the status and whose value under that key
        // is the message. A null result only hides the loading view.
        if (result != null) {
            @SuppressWarnings("unchecked")
            SparseArray<String> res = (SparseArray<String>) result;
            int status = res.keyAt(0);
            if (status == 1) { // 删除成功
                fragment.folders.remove(resource);
                fragment.refreshList();
                ResourceDao.getInstance(fragment.hostActivity).deleteResource(
                        resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
            } else {
                if (fragment.isAdded()) {
                    ToastUtils.show(fragment.hostActivity, res.get(status));
                }
            }
        }
    }

}
