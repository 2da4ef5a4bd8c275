package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.util.ToastUtils;

/**
 * Shows the publish outcome once the commit event arrives, then closes the editor.
 */
class PublishResultRunnable implements Runnable {
    final CreateNoteFragment owner;
    final NoteCommitEvent result;

    PublishResultRunnable(CreateNoteFragment owner, NoteCommitEvent result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        // The loading view is hidden even if the screen is already closed.
        owner.loadingView.setVisibility(View.GONE);
        if (!owner.isClosed()) {
            // Success and failure each show a toast, and both then close the activity.
            if (result.isSuccess()) {
                ToastUtils.showText(owner.context, "发表成功");
            } else {
                ToastUtils.showText(owner.context, "发表失败");
            }
            owner.closeActivity();
        }
    }
}
