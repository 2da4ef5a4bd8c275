/*
 * Click handler for a live course card. It serializes the course description to JSON with Gson.
 * For an ended live (card status 4) it asks whether to watch the replay. Otherwise it posts a
 * LiveCardEvent when shown in ChattingActivity, or starts LiveActivity with the JSON elsewhere. It
 * finally hides the card's options menu.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.event.LiveCardEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.live.LiveActivity;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

class LiveCourseClickListener implements View.OnClickListener {
    final LiveCourseView view;
    /**
     * Course captured at binding; ReplayClickListener reads its live params through this field.
     */
    final com.elnoren.mobile.chat.AttChatCourse course;

    LiveCourseClickListener(LiveCourseView view, AttChatCourse course) {
        this.view = view;
        this.course = course;
    }

    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        HashMap description = course.getDescription();
        // Without a description nothing is opened, but the options menu is still hidden below.
        if (description != null) {
            Gson gson = new Gson();
            String param = gson.toJson(description);
            if (param != null) {
                // Status 4 is the ended state styled by LiveCourseView.setCardStatus. The early
                // return leaves the options menu as it was while the dialog is open.
                if (course.getCardStatus() == 4) {
                    ConfirmDialog cd = new ConfirmDialog(view.getContext());
                    cd.setMessage("直播已结束，是否查看直播回顾？")
                            .setPositiveButton("确定", new ReplayClickListener(this))
                            .setNegativeButton("取消", new DismissDialogListener(this));
                    cd.show();
                    return;
                }
                // Inside the chatting screen, the event carries the JSON and the current card
                // status to its subscriber instead of starting an activity directly.
                if (view.getContext() instanceof ChattingActivity) {
                    LiveCardEvent liveCardEvent = new LiveCardEvent(view.getContext(), param,
                            course.getCardStatus());
                    EventBus.getDefault().post(liveCardEvent);
                } else {
                    // The bundle is used only on this path, passing the JSON under "liveParam".
                    bundle.putString("liveParam", param);
                    Intent intent = new Intent(view.context, LiveActivity.class);
                    intent.putExtras(bundle);
                    view.context.startActivity(intent);
                }

            }
        }
        view.optionsMenu.setVisibility(View.GONE);
    }
}
