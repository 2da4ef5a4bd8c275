/*
 * Creates a folder on the server in the background. onPreExecute shows the activity's loading
 * view, and doInBackground sends the first string parameter under the parent folder's cfid.
 * onPostExecute then hides the view and either closes the activity or shows the server's message.
 */
package com.elnoren.mobile.resource.ui;

import android.os.AsyncTask;
import android.view.View;

import com.elnoren.fanya.common.api.ApiResult;
import com.elnoren.fanya.common.api.FanyaApi;
import com.fanzhou.util.ToastUtils;

class CreateFolderTask extends AsyncTask {
    final CreateFolderActivity activity;

    CreateFolderTask(CreateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitFolder((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onFolderCreated((ApiResult) result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    protected ApiResult submitFolder(String... path) {
        // Only the first string is sent, together with the cfid of the activity's parentFolder.
        return FanyaApi.addFolder(activity, activity.parentFolder.getCfid(), path[0]);
    }

    protected void onFolderCreated(ApiResult apiResult) {
        super.onPostExecute(apiResult);
        activity.loadingView.setVisibility(View.GONE);
        // On success the activity finishes. On failure it stays open and the server's message is
        // shown as a toast.
        if (apiResult.success) {
            activity.finish();
        } else {
            ToastUtils.showText(activity, apiResult.message);
        }
    }

}
