/*
 * Shows the "title" and "message" extras of a push notification; the left button closes the
 * screen.
 */
package com.elnoren.mobile.push;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 显示一条推送通知的标题和内容。
 */
public class PushNotificationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        ((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tvMessage)).setText(getIntent().getStringExtra("message"));
        // btnLeft is the only view that gets this listener, so it is the only way to close the
        // screen apart from Back.
        findViewById(R.id.btnLeft).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any click closes the screen, since no other view sends clicks here.
        finish();
    }
}
