/*
 * Click handler for a red packet card. Inside a live screen, marked by the view's from value, it
 * posts a RedPacketOpenEvent with the packet id for a subscriber to handle. Elsewhere it opens
 * RedPacketDetailFragment through BaseActivity.startFragment, with the id as "redPacketId".
 */
package com.elnoren.mobile.chat.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.event.RedPacketOpenEvent;
import com.elnoren.mobile.chat.ui.RedPacketDetailFragment;
import com.elnoren.mobile.common.CommonConstants;

import org.greenrobot.eventbus.EventBus;

class RedPacketClickListener implements View.OnClickListener {
    final RedPacketView view;
    final AttRedPacket packet;

    RedPacketClickListener(RedPacketView view, AttRedPacket packet) {
        this.view = view;
        this.packet = packet;
    }

    @Override
    public void onClick(View v) {
        if (view.from == CommonConstants.FROM_LIVE) {
            RedPacketOpenEvent openEvent = new RedPacketOpenEvent(view.getContext(),
                    packet.getId());
            EventBus.getDefault().post(openEvent);
        } else if (view.getContext() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) view.getContext();
            Intent intent = new Intent(activity, RedPacketDetailFragment.class);
            intent.putExtra("redPacketId", packet.getId());
            activity.startFragment(intent);
        }
    }
}
