/*
 * Asks the user to confirm downloading a chapter to local storage. Confirming hands this listener
 * to NetworkCheckListener, which reads its adapter, knowledge and holder to decide whether the
 * downloads start.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.R;
import com.elnoren.fanya.aphone.ui.course.ChapterAdapter2.ChapterViewHolder;
import com.elnoren.fanya.common.model.Knowledge;

class ChapterDownloadClickListener2 implements View.OnClickListener {
    final ChapterAdapter2 adapter;
    final Knowledge knowledge;
    final ChapterViewHolder holder;

    ChapterDownloadClickListener2(ChapterAdapter2 chapterAdapter, Knowledge knowledge, ChapterViewHolder holder) {
        adapter = chapterAdapter;
        this.knowledge = knowledge;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        ConfirmDialog dialog = new ConfirmDialog(adapter.context);
        // The cancel button has no listener, so declining starts no download work.
        dialog.setMessage("确定将该章节下载至本地吗？")
                .setPositiveButton(R.string.dialog_confirm_button, new NetworkCheckListener(this))
                .setNegativeButton(R.string.dialog_cancel_button, null);

        dialog.show();
    }
}
