/*
 * Smooth-scrolls the selected-image strip to the position equal to its item count, toward its end;
 * setImageList posts it 200 ms after rebuilding the strip.
 */
package com.elnoren.mobile.group.ui;

import android.support.v7.widget.LinearLayoutManager;

class ImageListScroller implements Runnable {
    final ReplyEditorFragment fragment;

    ImageListScroller(ReplyEditorFragment replyEditorFragment) {
        this.fragment = replyEditorFragment;
    }

    public void run() {
        ((LinearLayoutManager) this.fragment.selectedImageList.getLayoutManager()).smoothScrollToPosition(this.fragment.selectedImageList, null, this.fragment.imageAdapter.getItemCount());
    }
}
