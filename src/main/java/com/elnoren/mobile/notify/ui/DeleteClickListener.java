package com.elnoren.mobile.notify.ui;

import android.view.View;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.event.NoticeEvent;

import org.greenrobot.eventbus.EventBus;

class DeleteClickListener implements View.OnClickListener {

    final NoticeListAdapter.ViewHolder holder;

    final NoticeInfo info;

    DeleteClickListener(NoticeListAdapter.ViewHolder holder, NoticeInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The listener is optional. The EventBus event with code 1 is posted either way, after the
        // listener.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onNoticeAction(info);
        }
        EventBus.getDefault().post(new NoticeEvent(info, 1));
    }
}
