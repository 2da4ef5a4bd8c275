/*
 * Builds its screen entirely in code. The screen shows the scan steps above a 512 px QR code of
 * the download address from the intent extra, and a fixed address stands in when that extra is
 * missing.
 */
package com.elnoren.mobile.main.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;

/**
 * 扫码下载说明：下载地址的二维码（参数 appDownloadUrl）和扫码步骤。
 */
public class VersionScanInstructionsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("appDownloadUrl");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(0xFFFFFFFF);
        // The padding is in raw pixels, not dp, so the margin looks smaller on dense screens.
        layout.setPadding(32, 32, 32, 32);
        TextView steps = new TextView(this);
        steps.setTextColor(0xFF333333);
        steps.setText("1. 打开另一台手机上的扫一扫\n2. 对准下面的二维码\n3. 在打开的页面中下载安装");
        layout.addView(steps);
        ImageView qrView = new ImageView(this);
        // Null and empty extras both fall back to the built-in address; createQrBitmap gives null
        // on an encoding failure, which leaves the image empty.
        qrView.setImageBitmap(UserQRCodeView.createQrBitmap(url == null || url.length() == 0 ? "http://passport.example/download" : url, 512));
        layout.addView(qrView);
        setContentView(layout);
    }
}
