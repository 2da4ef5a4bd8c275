/*
 * Shows a bottom popup with three tappable rows (take photo, pick from album, cancel) over a given
 * parent view. Each tap closes the popup first and then calls one AttachMenuCallback method. The
 * callback may be set before or after show, because it is read at tap time.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The sheet at the bottom that adds an image: take a photo, pick from the album, or cancel. */
public class AttachMenu {

    public interface AttachMenuCallback {
        void onTakePicture();

        void onPickPicture();

        void onCancel();
    }

    private final Activity activity;
    private AttachMenuCallback callback;
    /**
     * A new popup replaces this one on every show, so dismiss and notifyChanged act only on the
     * latest. It is null until the first show.
     */
    private PopupWindow popup;

    public AttachMenu(Activity activity) {
        this.activity = activity;
    }

    public void setListener(AttachMenuCallback callback) {
        this.callback = callback;
    }

    public void setOnAttachClickListener(AttachMenuCallback callback) {
        setListener(callback);
    }

    /** Redraws the sheet when it is showing (the items do not change). */
    public void notifyChanged() {
        if (popup != null && popup.isShowing()) {
            popup.getContentView().invalidate();
        }
    }

    public void show(View parent) {
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xffffffff);
        // The last argument makes the popup focusable, so it takes focus while it is shown.
        popup = new PopupWindow(sheet, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A transparent background drawable is set along with outside-touchable, so a tap outside
        // the sheet closes it.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        sheet.addView(item("拍照", 0));
        sheet.addView(item("从相册选择", 1));
        sheet.addView(item("取消", 2));
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * which picks both the colour and the callback: 0 and 1 are blue and call onTakePicture and
     * onPickPicture, while 2 is grey. Any value other than 0 or 1 calls onCancel.
     */
    private TextView item(String text, final int which) {
        TextView view = new TextView(activity);
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(which == 2 ? 0xff999999 : 0xff0099ff);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the callback runs; with no callback, a tap only closes
                // it.
                dismiss();
                if (callback == null) {
                    return;
                }
                if (which == 0) {
                    callback.onTakePicture();
                } else if (which == 1) {
                    callback.onPickPicture();
                } else {
                    callback.onCancel();
                }
            }
        });
        return view;
    }
}
