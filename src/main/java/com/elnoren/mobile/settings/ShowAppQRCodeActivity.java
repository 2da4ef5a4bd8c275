/*
 * Shows the download URL from the intent extra as a QR image above the same URL as text, in a
 * centered column on a white background.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.main.ui.UserQRCodeView;

/**
 * 应用下载地址的二维码（参数 appDownloadUrl），扫码即可下载。
 */
public class ShowAppQRCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("appDownloadUrl");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xFFFFFFFF);
        ImageView qrView = new ImageView(this);
        // A missing extra is encoded as an empty string instead of handing null to the QR
        // generator; 512 is the size passed to createQrBitmap.
        qrView.setImageBitmap(UserQRCodeView.createQrBitmap(url == null ? "" : url, 512));
        layout.addView(qrView);
        TextView urlView = new TextView(this);
        urlView.setText(url);
        urlView.setTextColor(0xFF333333);
        layout.addView(urlView);
        setContentView(layout);
    }
}
