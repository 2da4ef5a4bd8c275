/*
 * Shows a static instructions screen with a fixed title and a back button wired to a listener
 * built with this activity.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * 小组二维码扫描说明
 */
public class GroupScanInstructionsActivity extends BaseGroupActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_scan_instructions);

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("使用说明");

        findViewById(R.id.btnLeft).setOnClickListener(new GroupScanBackListener(this));
    }


}
