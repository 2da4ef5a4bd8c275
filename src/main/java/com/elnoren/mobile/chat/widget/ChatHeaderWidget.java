package com.elnoren.mobile.chat.widget;

import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The banner above a group chat's messages that tells of a running lesson: its text and its
 * close button.
 */
public class ChatHeaderWidget {

    public final View contentView;
    public final TextView tipView;
    public final View closeView;

    public ChatHeaderWidget(View header) {
        this.contentView = header;
        this.tipView = (TextView) header.findViewById(R.id.tv_live_tip);
        this.closeView = header.findViewById(R.id.iv_live_close);
    }

    public void show(CharSequence tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        contentView.setVisibility(View.GONE);
    }
}
