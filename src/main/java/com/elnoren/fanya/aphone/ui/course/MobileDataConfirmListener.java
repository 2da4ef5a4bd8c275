/*
 * Positive-button handler of the mobile-data warning raised by NetworkCheckListener. It sets the
 * adapter's offlineNotified flag, so later NetworkCheckListener clicks skip that warning, then
 * starts the chapter's attachment downloads.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

class MobileDataConfirmListener implements DialogInterface.OnClickListener {
    final NetworkCheckListener confirmListener;

    MobileDataConfirmListener(NetworkCheckListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        confirmListener.chapterListener.adapter.offlineNotified = true;
        confirmListener.chapterListener.adapter.startAttachmentDownloads(confirmListener.chapterListener.knowledge,
                confirmListener.chapterListener.holder);
    }
}
