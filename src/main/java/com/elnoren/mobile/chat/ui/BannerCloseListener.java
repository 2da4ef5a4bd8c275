package com.elnoren.mobile.chat.ui;

import android.view.View;

import com.elnoren.mobile.chat.util.DismissedBannerStore;

/**
 * Hides the live banner and keeps it hidden for this chat until the app restarts.
 */
class BannerCloseListener implements View.OnClickListener {

    final ChattingActivity activity;

    BannerCloseListener(ChattingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DismissedBannerStore.dismissedIds.add(activity.chatId);
        activity.headerWidget.hide();
    }
}
