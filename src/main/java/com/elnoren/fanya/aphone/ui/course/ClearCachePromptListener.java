/*
 * Asks the user to confirm deleting a chapter's cached video. Confirming hands this listener to
 * ClearCacheConfirmListener, which reads its adapter, knowledge and holder to do the removal;
 * cancel registers no listener, so nothing is removed.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.ChapterViewHolder;
import com.elnoren.fanya.common.model.Knowledge;

class ClearCachePromptListener implements View.OnClickListener {
    final ChapterAdapter2 adapter;
    final Knowledge knowledge;
    final ChapterViewHolder holder;

    ClearCachePromptListener(ChapterAdapter2 chapterAdapter, Knowledge knowledge, ChapterViewHolder holder) {
        adapter = chapterAdapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(adapter.context);
        dialog.setMessage("确定删除该缓存视频吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new ClearCacheConfirmListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, null);
        dialog.show();
    }
}
