/*
 * Click handler that shows the record's progress bar, hides its status icon and passes the message
 * to the chat adapter's sendMessage4.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final ChatRecordItemView view;

    ExpandClickListener(ChatRecordItemView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.progressBar.setVisibility(View.VISIBLE);
        view.statusIcon.setVisibility(View.GONE);
        // The progress and icon change happen even without a chatting activity, in which case
        // nothing is sent.
        if (view.chattingActivity != null) {
            view.chattingActivity.chatAdapter.sendMessage4(view.message);
        }
    }
}
