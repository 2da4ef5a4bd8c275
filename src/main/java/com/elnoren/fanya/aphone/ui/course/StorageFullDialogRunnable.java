/*
 * Reports insufficient storage in an alert dialog registered with PopupManager. It then drops the
 * attachment's thread entry and deletes the callback's partial temp file if it exists. The cleanup
 * matches DownloadErrorDialogRunnable; only the message differs.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.app.AlertDialog;

import com.elnoren.core.util.PopupManager;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;

class StorageFullDialogRunnable implements Runnable {

    final VideoDownloadCallback item;

    StorageFullDialogRunnable(VideoDownloadCallback callback) {
        super();
        item = callback;
    }

    @Override
    public void run() {
        AlertDialog alertDialog = new AlertDialog.Builder(item.adapter.context)
                .setMessage("内存空间不足!")
                .setPositiveButton(R.string.i_know, null)
                .create();
        alertDialog.show();
        PopupManager.getInstance().addDialog(alertDialog);
        item.adapter.downloadThreads.remove(item.attachment.objectid);

        if (item.tempFile.exists()) {
            item.tempFile.delete();
        }
    }
}
