/*
 * Shows the first-use guide layout and closes it when its start button is tapped.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

/**
 * 新手引导：升级主版本后在主界面之上显示一次，点“开始使用”关闭。
 */
public class NewhandNavigationActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newhand_navigation);
        findViewById(R.id.btnStartUse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only btnStartUse is registered with this listener, so every click finishes the screen.
        finish();
    }
}
