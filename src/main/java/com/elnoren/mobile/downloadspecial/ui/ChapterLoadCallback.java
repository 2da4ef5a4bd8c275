/*
 * Handles the result of a chapter load for a DownloadChapterFragment and shows the fragment's wait
 * view while it runs. On success it gets the existing download tasks, only those under the
 * fragment's chapter key when one is set, or all of them otherwise. It passes each returned
 * top-level chapter to addChapter so the list knows which chapters are already downloaded, then
 * redraws the adapter.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.view.View;

import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.downloadspecial.ChapterLoader;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

class ChapterLoadCallback implements ChapterLoader.LoadListener {

    final DownloadChapterFragment owner;

    ChapterLoadCallback(DownloadChapterFragment downloadChapterFragment) {
        owner = downloadChapterFragment;
    }

    @Override
    public void onStart() {
        owner.waitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(ArrayList<ChildrenBean> childrenBeans, String message) {
        ToastUtils.show(owner.activity, message);
        owner.waitView.setVisibility(View.GONE);
        // A null list adds nothing, but the toast and hidden wait view above still apply.
        if (childrenBeans != null) {
            List<DownloadTask> allTasks = null;
            if (owner.chapterKey != null) {
                allTasks = owner.downloadManager.getTasksByKey(owner.chapterKey);
            } else {
                allTasks = owner.downloadManager.getAllTasks();
            }
            // If the manager returns no task list, no chapters are added and the adapter is not
            // refreshed.
            if (allTasks != null) {
                for (ChildrenBean bean : childrenBeans) {
                    owner.addChapter(bean, allTasks);
                }
                owner.adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onFailure(String message) {
        ToastUtils.show(owner.activity, message);
        owner.waitView.setVisibility(View.GONE);
    }
}
