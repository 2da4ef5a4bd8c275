/*
 * Switches a chapter row from its download control to its remove control, which shows the given
 * text, and hides the status view. It then shows a long toast saying cached videos still need the
 * network but no longer use video data.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;
import com.fanzhou.util.ToastUtils;

class CachedVideoReadyRunnable implements Runnable {

    final VideoDownloadCallback item;
    final String statusText;

    CachedVideoReadyRunnable(VideoDownloadCallback callback, String text) {
        super();
        item = callback;
        statusText = text;
    }

    @Override
    public void run() {
        item.holder.tvChapterDownload.setVisibility(View.GONE);
        item.holder.tvChapterRemove.setVisibility(View.VISIBLE);
        item.holder.chapterStatus.setVisibility(View.GONE);
        item.holder.tvChapterRemove.setText(statusText);
        ToastUtils.showLongToast(item.adapter.context,
                "缓存后的视频，学习仍需网络，但不再消耗视频流量。"
        );
    }
}
