/*
 * Forwards a click on its view to the group detail activity's loadMore method, which does the
 * actual loading work.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final ConversationGroupDetailActivity activity;

    ActionClickListener(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.loadMore();
    }
}
