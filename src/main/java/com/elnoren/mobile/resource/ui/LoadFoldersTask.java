/*
 * Callback for the folder list load. It shows the progress bar while the load runs. On a non-null
 * result it replaces fragment.resources with the loaded list, runs checkSubFlowers, redraws the
 * list and refreshes the resource manager.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import com.elnoren.mobile.resource.Resource;
import com.fanzhou.task.TaskCallback;

import java.util.ArrayList;
import java.util.List;

class LoadFoldersTask extends TaskCallback {

    final FolderShelfFragment fragment;

    LoadFoldersTask(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onPreExecute() {
        fragment.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.progressBar.setVisibility(View.GONE);
        // A null result leaves the current list untouched, but the progress bar is still hidden
        // and the empty view still updated.
        if (result != null) {
            List<Resource> newResources = (List<Resource>) result;
            fragment.resources.clear();
            fragment.resources.addAll(newResources);
            fragment.checkSubFlowers();
            fragment.adapter.notifyDataSetChanged();
            fragment.resourceManager.refresh(fragment.activity);
            List copy = new ArrayList<>();
            copy.addAll(fragment.resources);
            copy.clear();
        }
        fragment.updateEmptyView();
    }
}
