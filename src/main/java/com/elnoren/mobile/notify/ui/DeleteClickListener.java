/*
 * Handles a delete tap in one of two forms, picked by the constructor used. The image form removes
 * a picture from the notice being composed. The notice-list form tells the adapter's listener
 * about the row's notice and posts an event tagged 1 to the default event bus.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.PopupWindow;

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

    /** The "删除" button of an image's menu: removes the image at position and redraws the grid. */
    CreateNoticeActivity activity;
    PopupWindow popup;
    int position;

    /**
     * Delegating with nulls leaves holder and info unset, so this form must never reach the notice
     * branch. A non-null activity is what sends onClick down the image branch.
     */
    DeleteClickListener(CreateNoticeActivity activity, PopupWindow popup, int position) {
        this(null, null);
        this.activity = activity;
        this.popup = popup;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (activity != null) {
            // Close the image's popup before the grid redraws underneath it.
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
            activity.imageItems.remove(position);
            // imageCount is static, so the decrement is shared by every CreateNoticeActivity
            // instance and must stay in step with imageItems.
            CreateNoticeActivity.imageCount--;
            activity.imageGridView.refresh();
            activity.updateSendButton();
            return;
        }
        // The adapter listener is optional; the event tagged 1 is posted whether or not a listener
        // is set.
        if (holder.adapter.listener != null) {
            holder.adapter.listener.onNoticeAction(info);
        }
        EventBus.getDefault().post(new NoticeEvent(info, 1));
    }
}
