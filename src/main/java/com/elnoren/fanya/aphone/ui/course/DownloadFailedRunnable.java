/*
 * Shows a download-failed toast and returns the chapter row to its download state: the download
 * control is shown, and the remove control and status view are hidden. The thread map and temp
 * file are left as they are.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;
import com.fanzhou.util.ToastUtils;

class DownloadFailedRunnable implements Runnable {
    final VideoDownloadCallback item;

    DownloadFailedRunnable(VideoDownloadCallback callback) {
        super();
        item = callback;
    }

    @Override
    public void run() {
        ToastUtils.showToast(item.adapter.context, "下载文件失败！");
        item.holder.tvChapterDownload.setVisibility(View.VISIBLE);
        item.holder.tvChapterRemove.setVisibility(View.GONE);
        item.holder.chapterStatus.setVisibility(View.GONE);
    }
}
