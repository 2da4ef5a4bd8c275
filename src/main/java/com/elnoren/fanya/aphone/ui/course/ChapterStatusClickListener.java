/*
 * Forwards a tap on a chapter item's status icon to the adapter's OnKnowledgeClickListener,
 * together with the Knowledge bound when the row was drawn. The listener is read at click time, so
 * when none is set the tap does nothing.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.fanya.common.model.Knowledge;

class ChapterStatusClickListener implements View.OnClickListener {
    final ChapterAdapter adapter;
    final Knowledge knowledge;

    ChapterStatusClickListener(ChapterAdapter adapter, Knowledge knowledge) {
        this.adapter = adapter;
        this.knowledge = knowledge;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onKnowledgeClick(knowledge);
        }
    }
}
