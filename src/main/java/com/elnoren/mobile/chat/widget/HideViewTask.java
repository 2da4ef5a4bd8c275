package com.elnoren.mobile.chat.widget;

import android.view.View;

class HideViewTask implements Runnable {
    final ChatRecordItemView view;

    HideViewTask(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Hides the progress bar only. The list is not refreshed.
        view.progressBar.setVisibility(View.GONE);
    }
}
