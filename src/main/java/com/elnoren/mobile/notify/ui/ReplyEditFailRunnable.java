/*
 * Restores the reply editor's host after a failed edit: it hides the hint, re-enables send so the
 * user can retry, and shows an apology toast.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.fanzhou.util.ToastUtil;

class ReplyEditFailRunnable implements Runnable {

    final ReplyEditor owner;

    ReplyEditFailRunnable(ReplyEditor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.host.hintView.setVisibility(View.GONE);
        owner.host.sendButton.setEnabled(true);
        ToastUtil.showToast(owner.host.context, "抱歉，回复编辑失败~~(>_<)~~，请稍后再试");
    }
}
