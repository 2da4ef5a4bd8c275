/*
 * Positive-button handler of the download confirmation that picks a path by network state. With no
 * network it only shows a no-network toast. On Wi-Fi, or once the adapter's offlineNotified flag
 * is set, it starts the chapter's attachment downloads at once. Otherwise it first shows a
 * mobile-data warning whose confirm button goes through MobileDataConfirmListener, and whose
 * cancel does nothing. The adapter, chapter and holder come from the ChapterDownloadClickListener2
 * that created it.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.DialogInterface;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

class NetworkCheckListener implements DialogInterface.OnClickListener {
    final ChapterDownloadClickListener2 chapterListener;

    NetworkCheckListener(ChapterDownloadClickListener2 listener) {
        chapterListener = listener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (HttpUtils.isNetworkAvailable(chapterListener.adapter.context)) {
            if (!(HttpUtils.isWifiConnected(chapterListener.adapter.context)) && !chapterListener.adapter.offlineNotified) {
                ConfirmDialog dialog2 = new ConfirmDialog(chapterListener.adapter.context);
                dialog2.setMessage("当前为3G/4G网络，要继续吗？")
                        .setPositiveButton(R.string.dialog_confirm_button,
                                new MobileDataConfirmListener(this)
                        )
                        .setNegativeButton(R.string.dialog_cancel_button,
                                null
                        );
                dialog2.show();

            } else {
                chapterListener.adapter.startAttachmentDownloads(chapterListener.knowledge, chapterListener.holder);
            }
        } else {
            ToastUtils.showToast(chapterListener.adapter.context, "当前无网络！");
        }
    }
}
