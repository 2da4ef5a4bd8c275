/*
 * Click handler that, with no confirmation, removes one chapter's downloads and resets its row.
 * For each attachment it cancels any running DownloadThread and drops the thread entry and the
 * database record. It then deletes both the finished file under VideoConfig.videoDir and the
 * partial file under the app root's temp directory, each named after the object id with an .mp4
 * suffix. Finally the chapter's downloadProgress entry is removed and the row shows its download
 * control again.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.ChapterViewHolder;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.DownloadThread;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.util.AppPaths;
import com.elnoren.video.config.VideoConfig;

import java.io.File;

class ClearCacheListener implements View.OnClickListener {
    final ChapterAdapter2 adapter;
    final Knowledge knowledge;
    final ChapterViewHolder holder;

    ClearCacheListener(ChapterAdapter2 chapterAdapter, Knowledge knowledge, ChapterViewHolder holder) {
        adapter = chapterAdapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        for (Attachment attachment : knowledge.attachmentList) {
            DownloadThread thread = adapter.downloadThreads.get(attachment.objectid);

            // A null entry means no thread is tracked for this attachment, so only the record and
            // file cleanup follows.
            if (thread != null) {
                thread.cancel();

            }

            adapter.downloadThreads.remove(attachment.objectid);
            adapter.videoDatabase.deleteVideo(attachment.objectid);
            File videoFile = new File(
                    VideoConfig.videoDir + File.separator
                            + attachment.objectid + ".mp4"
            );

            File tempFile = new File(
                    AppPaths.rootDir.getAbsolutePath()
                            + "/temp"
                            + File.separator
                            + attachment.objectid
                            + ".mp4"
            );

            // The exists checks make absent files a no-op; the result of delete is not checked.
            if (videoFile.exists()) {
                videoFile.delete();
            }

            if (tempFile.exists()) {
                tempFile.delete();
            }
        }

        adapter.downloadProgress.remove(knowledge.id);

        holder.tvChapterDownload.setVisibility(View.VISIBLE);
        holder.tvChapterRemove.setVisibility(View.GONE);
        holder.chapterStatus.setVisibility(View.GONE);
    }
}
