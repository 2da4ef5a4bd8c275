/*
 * Compound view that stacks a QR code image above a line of expiry text, both built in code.
 * settingQrcodeView draws the invite code from a UserProfile and fills the expiry. The static
 * createQrBitmap also renders any string for other screens. Taps and long presses on the image go
 * to whichever of the two listeners are set; each listener has its own field, so both can be
 * active at once.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.UserProfile;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 邀请码二维码（内容 "userInviteCodeQR:" 加邀请码）和它的有效期。
 * 点二维码交给 OnViewClickListener（例如延长有效期）；QRCodeActionListener 时点击转发名片，长按查看扫码说明。
 */
public class UserQRCodeView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public interface OnViewClickListener {
        void onSingleClick();
    }

    public interface QRCodeActionListener {
        void onIdSelected(long pId);

        void onShowInstructions();

        void onForwardProfile();
    }

    private final ImageView qrImage;
    private final TextView expireText;
    private OnViewClickListener viewClickListener;
    private QRCodeActionListener actionListener;

    public UserQRCodeView(Context context) {
        this(context, null);
    }

    public UserQRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 160 dp in pixels: at density 2.0 the view is 320 px square, and the 256 px bitmap from
        // settingQrcodeView is scaled to fit it.
        int size = (int) (160 * getResources().getDisplayMetrics().density);
        qrImage = new ImageView(context);
        addView(qrImage, new LayoutParams(size, size));
        expireText = new TextView(context);
        expireText.setTextColor(0xFF666666);
        addView(expireText);
        qrImage.setOnClickListener(this);
        qrImage.setOnLongClickListener(this);
    }

    /** 二维码图片，黑白两色 */
    public static Bitmap createQrBitmap(String content, int size) {
        try {
            // Asks for a size-by-size matrix, so each matrix cell maps to exactly one bitmap pixel
            // below.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Row-major indexing: pixel (x, y) goes to y * size + x, so for size 256 the
                    // pixel (3, 1) lands at index 259.
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // RGB_565 has no alpha channel, which pure black and white don't need, and it uses
            // half the memory of ARGB_8888.
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            // Encoding failure gives null, and ImageView.setImageBitmap(null) then shows no image.
            return null;
        }
    }

    public void settingQrcodeView(UserProfile profile) {
        qrImage.setImageBitmap(createQrBitmap("userInviteCodeQR:" + profile.getInviteCode(), 256));
        setExpireTime(profile.getExpireTime());
    }

    /** 有效期（毫秒时间戳），0 为长期有效 */
    public void setExpireTime(long expireTime) {
        // Any value at or below zero counts as no expiry, not only 0.
        if (expireTime <= 0) {
            expireText.setText("长期有效");
        } else {
            // The date is formatted in the device's default time zone, so the day shown can differ
            // between zones for the same timestamp.
            expireText.setText("有效期至 " + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(expireTime)));
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.viewClickListener = listener;
    }

    /**
     * Has the same name as the other overload but stores the action listener; setting one never
     * clears the other.
     */
    public void setOnViewClickListener(QRCodeActionListener listener) {
        this.actionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // With both listeners set, a single tap first calls onSingleClick and then
        // onForwardProfile.
        if (viewClickListener != null) {
            viewClickListener.onSingleClick();
        }
        if (actionListener != null) {
            actionListener.onForwardProfile();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The long press is consumed only when an action listener exists; returning false leaves
        // it unconsumed, so the ordinary click may still follow.
        if (actionListener != null) {
            actionListener.onShowInstructions();
            return true;
        }
        return false;
    }
}
