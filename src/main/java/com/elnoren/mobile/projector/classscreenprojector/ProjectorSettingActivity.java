/*
 * Asks for a projector device name or address, records it as connected in the ProjectorManager
 * singleton, and starts projecting the "data" extra if one was given. The field is prefilled with
 * any device that is already connected, so reopening the screen keeps the last choice.
 */
package com.elnoren.mobile.projector.classscreenprojector;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

/**
 * 连接投屏设备：输入教室投屏设备的名称或地址，连接后投放参数 data 指定的内容。
 */
public class ProjectorSettingActivity extends BaseActivity implements View.OnClickListener {

    EditText deviceInput;
    String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Null when the caller passes no content; a tap then only connects.
        data = getIntent().getStringExtra("data");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp of padding to pixels; at density 3.0 that is 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView tip = new TextView(this);
        tip.setText("投屏设备");
        deviceInput = new EditText(this);
        deviceInput.setHint("输入投屏设备名称或地址");
        deviceInput.setSingleLine(true);
        Button connect = new Button(this);
        connect.setText("连接并投屏");
        connect.setOnClickListener(this);
        root.addView(tip);
        root.addView(deviceInput);
        root.addView(connect);
        setContentView(root);
        setTitle("投屏设置");
        // Prefills the input from the shared manager, so a later visit shows the device already
        // connected.
        String device = ProjectorManager.getInstance().getConnectedDevice();
        if (device != null) {
            deviceInput.setText(device);
        }
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces count as empty.
        String device = deviceInput.getText().toString().trim();
        // Empty input shows an error on the field and keeps the screen open; nothing is connected.
        if (TextUtils.isEmpty(device)) {
            deviceInput.setError("请输入投屏设备");
            return;
        }
        ProjectorManager manager = ProjectorManager.getInstance();
        manager.connect(device);
        // connect has just set a non-null device, so startProjection records data instead of
        // ignoring it.
        if (data != null) {
            manager.startProjection(data);
        }
        finish();
    }
}
