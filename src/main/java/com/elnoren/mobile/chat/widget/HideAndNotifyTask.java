package com.elnoren.mobile.chat.widget;

import android.view.View;

class HideAndNotifyTask implements Runnable {
    final ChatRecordItemView view;

    HideAndNotifyTask(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Hides the progress bar, then refreshes the whole chat list, not just this row.
        view.progressBar.setVisibility(View.GONE);
        view.chattingActivity.chatAdapter.notifyDataSetChanged();
    }
}
