/*
 * Reports a download-file error in an alert dialog and registers that dialog with PopupManager. It
 * then drops the attachment's thread entry from the adapter and deletes the callback's partial
 * temp file if it exists.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;

class DownloadErrorDialogRunnable implements Runnable {
    final VideoDownloadCallback item;

    DownloadErrorDialogRunnable(VideoDownloadCallback callback) {
        super();
        item = callback;
    }


    @Override
    public void run() {
        AlertDialog alertDialog = new AlertDialog.Builder(item.adapter.context)
                .setMessage("下载文件出错!")
                .setPositiveButton(R.string.i_know, null)
                .create();
        alertDialog.show();
        PopupManager.getInstance().addDialog(alertDialog);
        // The thread map is keyed by the attachment's objectid, the same key the clear listeners
        // use to find running downloads.
        item.adapter.downloadThreads.remove(item.attachment.objectid);

        if (item.tempFile.exists()) {
            item.tempFile.delete();
        }
    }
}
