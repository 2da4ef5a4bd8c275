/*
 * Builds a new bottom sheet on each show call and keeps the latest PopupWindow so dismiss can
 * close it. The rows depend only on whether a review listener is set: with one, the sheet shows
 * edit, comment and praise; without one, camera and album. A cancel row is added on request. Each
 * row carries a code from 0 to 5. Its click handler closes the sheet and then sends codes 0 to 2
 * to the action listener and 3 to 5 to the review listener.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The sheet at the bottom of a detail screen: adding an image to a reply (camera, album) for a
 * notice; editing, commenting on or praising for a note (review mode).
 */
public class ReplyPopupMenu {

    public interface OnMenuClickListener {
        void onCameraClick();

        void onAlbumClick();

        void onCancelClick();
    }

    public interface ReviewPopupmenuListener {
        void onEdit();

        void onComment();

        void onPraise();
    }

    private final Activity activity;
    private OnMenuClickListener actionListener;
    private ReviewPopupmenuListener reviewListener;
    /**
     * show overwrites this with each new sheet, so dismiss reaches only the one shown last.
     */
    private PopupWindow popup;

    public ReplyPopupMenu(Activity activity) {
        this.activity = activity;
    }

    public void setActionListener(OnMenuClickListener listener) {
        this.actionListener = listener;
    }

    public void setListener(ReviewPopupmenuListener listener) {
        this.reviewListener = listener;
    }

    /** Shows the sheet over parent; with review set and a review listener, the note's actions. */
    public void show(View parent, boolean withCancel) {
        LinearLayout sheet = new LinearLayout(activity);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xffffffff);
        // Only the review listener chooses the mode; the action listener has no effect on which
        // rows appear.
        if (reviewListener != null) {
            sheet.addView(item("编辑", 3));
            sheet.addView(item("评论", 4));
            sheet.addView(item("赞", 5));
        } else {
            sheet.addView(item("拍照", 0));
            sheet.addView(item("从相册选择", 1));
        }
        // The cancel row, code 2, always dismisses, and calls onCancelClick only if an action
        // listener is set.
        if (withCancel) {
            sheet.addView(item("取消", 2));
        }
        popup = new PopupWindow(sheet, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        // Anchored to the bottom of the window that holds parent, with no offset; parent supplies
        // the window token.
        popup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    /**
     * Same as dismiss.
     */
    public void hide() {
        dismiss();
    }

    private TextView item(String text, final int which) {
        TextView view = new TextView(activity);
        // 14 dp of padding on every side, e.g. 28 px at density 2.
        int pad = (int) (14 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        // Cancel is grey; every other row is blue.
        view.setTextColor(which == 2 ? 0xff999999 : 0xff0099ff);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before any listener runs.
                dismiss();
                switch (which) {
                    case 0:
                        if (actionListener != null) {
                            actionListener.onCameraClick();
                        }
                        break;
                    case 1:
                        if (actionListener != null) {
                            actionListener.onAlbumClick();
                        }
                        break;
                    case 2:
                        if (actionListener != null) {
                            actionListener.onCancelClick();
                        }
                        break;
                    // Rows with codes 3 to 5 exist only if the review listener was set when show
                    // ran, so these calls rely on it still being set at click time.
                    case 3:
                        reviewListener.onEdit();
                        break;
                    case 4:
                        reviewListener.onComment();
                        break;
                    // Code 5, praise, arrives here; no other code is ever given to a row.
                    default:
                        reviewListener.onPraise();
                        break;
                }
            }
        });
        return view;
    }
}
