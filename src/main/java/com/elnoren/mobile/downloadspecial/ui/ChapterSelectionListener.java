/*
 * Keeps the fragment's selectedChapters in step with taps in the chapter adapter, and refreshes
 * the download button and select-all label after each change so they match the selection.
 */
package com.elnoren.mobile.downloadspecial.ui;

import android.text.TextUtils;

import com.elnoren.mobile.downloadspecial.ChapterAdapter;
import com.elnoren.mobile.downloadspecial.bean.ChildrenBean;

class ChapterSelectionListener implements ChapterAdapter.SelectionListener {

    final DownloadChapterFragment owner;

    ChapterSelectionListener(DownloadChapterFragment downloadChapterFragment) {
        owner = downloadChapterFragment;
    }

    @Override
    public void onSelected(ChildrenBean bean) {
        // Only chapters that have a non-empty download URL and are not yet downloaded can join the
        // selection; other taps leave everything unchanged.
        if (bean.getDownUrl() != null && !bean.isDownload() && !TextUtils.isEmpty(bean.getDownUrl())) {
            owner.selectedChapters.add(bean);
            owner.updateDownloadButton();
            owner.updateSelectAllText();
        }
    }

    @Override
    public void onUnselected(ChildrenBean bean) {
        owner.selectedChapters.remove(bean);
        owner.updateDownloadButton();
        owner.updateSelectAllText();
    }

    @Override
    public boolean isSelected(ChildrenBean bean) {
        return owner.selectedChapters.contains(bean);
    }
}
