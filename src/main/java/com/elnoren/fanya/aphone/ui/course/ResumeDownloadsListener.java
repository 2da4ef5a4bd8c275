/*
 * Confirm handler of the mobile-network prompt. It sets offlineNotified, deletes the cached and
 * partial files of every tracked download, then restarts each download that still has a thread
 * entry. The first phase walks downloadProgress as a map of maps and treats each inner key as an
 * attachment object id, removing its database record and both .mp4 files. The second phase
 * rebuilds each download from its DownloadThread: the URL comes from the thread, and the
 * attachment, chapter and holder come from its VideoDownloadCallback. All of these are handed to
 * startDownload.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.ChapterViewHolder;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.DownloadThread;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoConfig;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

class ResumeDownloadsListener implements DialogInterface.OnClickListener {
    final MobileNetworkPromptRunnable parent;

    ResumeDownloadsListener(MobileNetworkPromptRunnable runnable) {
        this.parent = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // Setting offlineNotified first keeps NetworkCheckListener from showing the mobile-data
        // warning again.
        parent.item.adapter.offlineNotified = true;

        Iterator progressIterator =
                parent.item.adapter.downloadProgress.values().iterator();

        /* 删除已缓存的视频和临时文件 */
        for (; progressIterator.hasNext(); ) {
            Iterator objectIdIterator = (
                    (Map) progressIterator.next()
            ).keySet().iterator();

            while (objectIdIterator.hasNext()) {
                String key = (String) objectIdIterator.next();
                parent.item.adapter.videoDatabase.deleteVideo(key);
                File videoFile = new File(
                        VideoConfig.videoDir + File.separator
                                + key + ".mp4"
                );

                File tempFile = new File(
                        AppPaths.rootDir.getAbsolutePath()
                                + "/temp"
                                + File.separator
                                + key
                                + ".mp4"
                );

                if (videoFile.exists()) {
                    videoFile.delete();
                }

                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }

        }

        /* 重新进行下载 */
        for (String objectId : parent.item.adapter.downloadThreads.keySet()) {
            DownloadThread thread = parent.item.adapter.downloadThreads.get(objectId);
            // The cast assumes each thread's callback is a VideoDownloadCallback; any other type
            // would throw ClassCastException here.
            VideoDownloadCallback callback = (VideoDownloadCallback) thread.getCallback();
            final Knowledge knowledge = callback.getKnowledge();
            final ChapterViewHolder holder = callback.getHolder();
            String videoUrl = thread.getUrl();

            Attachment attachment = callback.getAttachment();

            // The URL and attachment the old thread used are passed on unchanged, so the restarted
            // download targets the same object id.
            parent.item.adapter.startDownload(videoUrl, attachment, holder, knowledge);
        }
    }
}
