package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The "我的回复" row above the user's own shared notes; its click opens the user's comments.
 */
public class MyReplyHeaderView extends LinearLayout {

    public MyReplyHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.header_common_use2, this);
        TextView content = (TextView) findViewById(R.id.tv_content);
        content.setText("我的回复");
    }
}
