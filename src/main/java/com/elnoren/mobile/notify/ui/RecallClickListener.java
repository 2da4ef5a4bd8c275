/*
 * When recall is tapped, posts a NoticeEvent tagged 3 for the row's notice to the default event
 * bus. Unlike delete, it does not call the adapter's action listener.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.event.NoticeEvent;

import org.greenrobot.eventbus.EventBus;

class RecallClickListener implements View.OnClickListener {

    final NoticeListAdapter.ViewHolder holder;

    final NoticeInfo info;

    RecallClickListener(NoticeListAdapter.ViewHolder holder, NoticeInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        EventBus.getDefault().post(new NoticeEvent(info, 3));
    }
}
