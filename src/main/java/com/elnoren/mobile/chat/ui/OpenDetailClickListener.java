package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.view.View;

class OpenDetailClickListener implements View.OnClickListener {
    final ChattingActivity activity;

    OpenDetailClickListener(ChattingActivity chattingActivity) {
        this.activity = chattingActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // Group detail opens only once currentGroup is loaded. If neither a group nor a contact is
        // set, the click does nothing.
        if (this.activity.isGroupChat && this.activity.currentGroup != null) {
            intent = new Intent(this.activity, ConversationGroupDetailActivity.class);
            intent.putExtra("imGroupName", this.activity.currentGroup.getGroupId());
            // Only the group detail screen is started for a result. Its reply arrives with request
            // code 65316.
            this.activity.startActivityForResult(intent, ChattingActivity.REQUEST_CHAT_INFO);
        } else if (this.activity.contactInfo != null) {
            intent = new Intent(this.activity, ConversationPersonDetailActivity.class);
            intent.putExtra("personInfo", this.activity.contactInfo);
            this.activity.startActivity(intent);
        }
    }
}
