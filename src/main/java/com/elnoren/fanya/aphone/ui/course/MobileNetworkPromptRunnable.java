/*
 * Asks whether to continue on a 3G/4G connection. Confirming runs ResumeDownloadsListener and
 * cancelling runs ClearAllCacheListener; both reach the adapter through this runnable's callback
 * item.
 */
package com.elnoren.fanya.aphone.ui.course;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.VideoDownloadCallback;

class MobileNetworkPromptRunnable implements Runnable {

    final VideoDownloadCallback item;

    MobileNetworkPromptRunnable(VideoDownloadCallback callback) {
        super();
        item = callback;
    }

    @Override
    public void run() {
        ConfirmDialog dialog = new ConfirmDialog(item.adapter.context);
        dialog.setMessage("当前为3G/4G网络，要继续吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new ResumeDownloadsListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, new ClearAllCacheListener(this));
        dialog.show();
    }
}
