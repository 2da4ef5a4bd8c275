package com.elnoren.mobile.group.ui;

import android.view.View;

/** Switches the replies between oldest and newest first. */
class OrderToggleClickListener implements View.OnClickListener {
    final TopicBodyFragment fragment;

    OrderToggleClickListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.toggleReplyOrder();
    }
}
