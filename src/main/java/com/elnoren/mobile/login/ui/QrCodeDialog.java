/*
 * Builds a personal QR card dialog in code: a vertical, centered layout with the name above a
 * square QR image. onCreate reads the profile once, so it must be set through one of the setters
 * before the dialog is first shown; with no profile, the name and image stay empty.
 */
package com.elnoren.mobile.login.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.main.ui.UserQRCodeView;

/**
 * 个人二维码名片：姓名和内容为 "userInfoQR:" 加 puid 的二维码，扫码即打开此人的资料。
 */
public class QrCodeDialog extends Dialog {
    private UserProfile profile;

    public QrCodeDialog(Context context) {
        super(context);
    }

    /**
     * setData, setUserProfile and setProfile all store into the same field.
     */
    public void setData(UserProfile profile) {
        this.profile = profile;
    }

    public void setUserProfile(UserProfile profile) {
        this.profile = profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp in pixels; for example, density 2.0 gives 32 px of padding.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        TextView nameView = new TextView(getContext());
        nameView.setTextSize(18);
        nameView.setTextColor(0xFF333333);
        ImageView qrView = new ImageView(getContext());
        if (profile != null) {
            nameView.setText(profile.getName());
            // The QR bitmap is 512 px, and its content is the fixed prefix followed by the puid.
            qrView.setImageBitmap(UserQRCodeView.createQrBitmap("userInfoQR:" + profile.getPuid(), 512));
        }
        layout.addView(nameView);
        // The image is 14 paddings square, which is 224 dp; at density 2.0 that is 448 px, so the
        // 512 px bitmap is scaled down.
        layout.addView(qrView, new LinearLayout.LayoutParams(padding * 14, padding * 14));
        setContentView(layout);
    }
}
