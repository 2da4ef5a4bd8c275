/*
 * Shows a lost-connection toast and calls notifyDataSetChanged, so the adapter redraws its rows
 * from its current state.
 */
package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;
import com.fanzhou.util.ToastUtils;

class NetworkLostRunnable implements Runnable {
    final VideoDownloadCallback item;

    NetworkLostRunnable(VideoDownloadCallback callback) {
        super();
        item = callback;
    }


    @Override
    public void run() {
        ToastUtils.showToast(item.adapter.context, "失去网络连接...");
        item.adapter.notifyDataSetChanged();
    }
}
