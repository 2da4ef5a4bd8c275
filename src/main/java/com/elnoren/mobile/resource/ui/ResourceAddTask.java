/*
 * Callback for adding a subscription from MoveFolderDialog. A progress view shows while the
 * request runs. A successful reply is parsed into a Resource owned by the current user and saved
 * locally unless already subscribed. The resource is then put in the dialog's list, and the
 * dialog's action listener is told.
 */
package com.elnoren.mobile.resource.ui;

import android.util.SparseArray;
import android.view.View;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceParser;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

class ResourceAddTask extends TaskCallback {

    final MoveFolderDialog host;

    ResourceAddTask(MoveFolderDialog ctx){
        host = ctx;
    }

    @Override
    public void onPreExecute() {
        host.progressView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        host.progressView.setVisibility(View.GONE);
        // The keyboard is toggled on every completion, before the result is even checked.
        host.toggleKeyboard(true);
        String resJson;
        int status;
        // The result is a SparseArray whose first key is the status. Its value is the resource
        // JSON when the status is 1 and an error message otherwise.
        if (result != null) {
            @SuppressWarnings("unchecked")
            SparseArray<String> res = (SparseArray<String>) result;
            status = res.keyAt(0);
            resJson = res.get(status);
            if (status == 1) {
                ResourceDao dao = ResourceDao.getInstance(host.context);
                Resource resource = ResourceParser.parseResource(resJson);
                if (resource != null) {
                    UserInfo user = AccountManager.getInstance(host.context).getCurrentUser();
                    resource.setOwner(user.getId());
                    resource.setUnitId(user.getUnitId());
                    // The database check keeps a duplicate row out, but an already-subscribed
                    // resource is still shown in the dialog list below.
                    if (!dao.isSubscribed(resource.getOwner(), resource.getUnitId(),
                            resource.getKey(), resource.getCataid())) {
                        if (dao.addResource(resource)) {
                            RssCacheUtil.updateTime(host.context, System.currentTimeMillis());
                        }
                    }
                    host.switchPanel(false);
                    // The list must already hold at least one entry, or add(1, ...) throws
                    // IndexOutOfBoundsException.
                    host.resources.add(1, resource);
                    host.adapter.notifyDataSetChanged();
                    if (host.actionListener != null) {
                        host.actionListener.onAction();
                    }
                }
            } else {
                ToastUtils.show(host.context, resJson);
            }
        }
    }


}
