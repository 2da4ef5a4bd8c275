/*
 * Positive-button handler of the delete-cached-video prompt: it removes the downloads of one
 * chapter and resets its row to the download state. The adapter, chapter and row holder come from
 * the ClearCachePromptListener that built it. Unlike ClearCacheListener, it does not touch the
 * partial file under the temp directory.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;
import android.view.View;

import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.DownloadThread;
import com.elnoren.fanya.common.model.Attachment;
import com.elnoren.video.config.VideoConfig;

import java.io.File;

class ClearCacheConfirmListener implements DialogInterface.OnClickListener {
    final ClearCachePromptListener promptListener;

    ClearCacheConfirmListener(ClearCachePromptListener listener) {
        promptListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // For each attachment: a running thread is cancelled, then the database record, thread
        // entry and the finished file under VideoConfig.videoDir if it exists are removed.
        for (Attachment attachment : promptListener.knowledge.attachmentList) {
            DownloadThread thread = promptListener.adapter.downloadThreads.get(attachment.objectid);
            if (thread != null) {
                thread.cancel();
            }
            promptListener.adapter.videoDatabase.deleteVideo(attachment.objectid);
            promptListener.adapter.downloadThreads.remove(attachment.objectid);
            File videoFile = new File(
                    VideoConfig.videoDir + File.separator + attachment.objectid + ".mp4"
            );

            if (videoFile.exists()) {
                videoFile.delete();
            }
        }

        // The chapter's progress entry is dropped by knowledge.id, the outer key of
        // downloadProgress, once its attachments are handled.
        promptListener.adapter.downloadProgress.remove(promptListener.knowledge.id);

        // The row shows the download control again, with the remove control and status view
        // hidden.
        promptListener.holder.tvChapterDownload.setVisibility(View.VISIBLE);
        promptListener.holder.tvChapterRemove.setVisibility(View.GONE);
        promptListener.holder.chapterStatus.setVisibility(View.GONE);
    }
}
