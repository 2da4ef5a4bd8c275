/*
 * Completion callback for the subscription list request. On a successful reply (result 1 with a
 * message list) it keeps only top-level resources, stores them in the folder manager and writes
 * the same filtered list back into the reply, then starts a folder tree rebuild. The manager's
 * listener gets the reply for every non-null result, failures included.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.SimpleTaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

class FolderLoadTask extends SimpleTaskCallback {
    FolderManager folderManager;
    public FolderLoadTask(FolderManager folderManager) {
        this.folderManager = folderManager;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result != null) {
            TMsgList<Resource> data = (TMsgList<Resource>) result;
            if (data.getResult() == 1 && data.getMsg() != null) {
                List<Resource> list = folderManager.filterTopLevel(data.getMsg());
                folderManager.resources.clear();
                folderManager.resources.addAll(list);
                data.getMsg().clear();
                data.getMsg().addAll(list);
                folderManager.reload(folderManager.context);
            }
            if (folderManager.listener != null) {
                folderManager.listener.onListLoaded(data);
            }
        }
    }
}
