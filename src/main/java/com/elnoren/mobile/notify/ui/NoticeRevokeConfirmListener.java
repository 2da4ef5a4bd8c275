/*
 * Positive-button handler for the dialog built in NoticeListFragment.confirmRevoke. A click passes
 * the stored notice to deleteNotice, which sends the recall request.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;

import com.elnoren.mobile.notify.NoticeInfo;

class NoticeRevokeConfirmListener implements android.content.DialogInterface.OnClickListener {
    final NoticeListFragment fragment;
    final NoticeInfo notice;

    NoticeRevokeConfirmListener(NoticeListFragment fragment, NoticeInfo notice) {
        this.fragment = fragment;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.deleteNotice(notice);
    }
}
