/*
 * Forwards a click on a chapter row's check view to the adapter's selection listener with the
 * bound chapter, and does nothing while no listener is set.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Knowledge;

class ChapterDownloadClickListener implements View.OnClickListener {
    final ChapterAdapter2 adapter;
    final Knowledge chapter;
    ChapterDownloadClickListener(ChapterAdapter2 chapterAdapter2, Knowledge chapter2)   {
        adapter = chapterAdapter2;
        chapter = chapter2;
    }

    @Override
    public void onClick(View v) {
        if(adapter.selectListener != null)
            adapter.selectListener.onChapterAction(chapter);
    }
}
