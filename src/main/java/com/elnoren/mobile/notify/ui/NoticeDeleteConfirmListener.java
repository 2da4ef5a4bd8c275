/*
 * Positive-button handler for the dialog built in NoticeListFragment.confirmDelete. It keeps the
 * chosen notice and, on click, starts the delete through deleteNoticeRequest.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.notify.NoticeInfo;

class NoticeDeleteConfirmListener implements DialogInterface.OnClickListener {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    NoticeDeleteConfirmListener(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteNoticeRequest(notice);
    }
}
