/*
 * Background task that checks whether ResourceSyncState reports the context as synced. If it does,
 * the task either syncs controls (delete mode) or fetches one folder's resources through its own
 * ResourceSyncManager. Either way, it passes the manager's isSynced value to the optional
 * ResultListener.
 */
package com.elnoren.mobile.resource;

import android.content.Context;

import com.fanzhou.task.MyAsyncTask;

public class ResLoadTask extends MyAsyncTask<String, Void, Boolean> {

    private Context context;
    private ResourceSyncManager resourceDao;
    private ResultListener listener;
    private boolean isFolder;
    private boolean isDelete;

    public void setDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public ResLoadTask(Context context) {
        this(context, false);
    }

    public ResLoadTask(Context context, boolean isFolder) {
        this.context = context;
        this.isFolder = isFolder;
        resourceDao = new ResourceSyncManager();
        // isFolder switches the manager to its alternate store for every operation this task runs.
        resourceDao.setUseAlternateStore(isFolder);
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // With no parameter given, the folder id defaults to -1.
        String folderId = "-1";
        if (params != null && params.length > 0) {
            folderId = params[0];
        }
        if (ResourceSyncState.getInstance().isSynced(context)) {
            if (isDelete) {
                resourceDao.syncControls(context);
            } else {
                resourceDao.fetchResources(context, folderId);
            }
        }
        // This is returned even when the sync-state check fails and no work ran.
        return resourceDao.isSynced();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onResult(boolean resultCode);
    }
}
