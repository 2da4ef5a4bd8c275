/*
 * Builds the popup for a "+" button: a dark vertical column of two text rows, create group and add
 * person. Clicking a row closes the popup and then calls the matching listener method. The
 * listener is read at click time, so a listener set after the popup is built still takes effect.
 * Each create or createPopupWindow call builds a new PopupWindow, and the caller shows it.
 */
package com.elnoren.mobile.group.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/** The "+" menu of the group and contact lists: create a group, add people. */
public class GroupPopupMenu {

    public interface PanelListener {
        void onCreateGroup();

        void onAddPerson();
    }

    private PanelListener listener;

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener, under a second name.
     */
    public void setOnActionListener(PanelListener listener) {
        setListener(listener);
    }

    public PopupWindow create(Activity activity) {
        return createPopupWindow(activity);
    }

    public PopupWindow createPopupWindow(Activity activity) {
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xff333333);
        final PopupWindow popup = new PopupWindow(menu, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // An explicit background is set so the window handles touches outside it; color 0 draws
        // nothing.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        menu.addView(item(activity, popup, "创建小组", true));
        menu.addView(item(activity, popup, "添加成员", false));
        return popup;
    }

    private TextView item(Activity activity, final PopupWindow popup, String text, final boolean createGroup) {
        TextView view = new TextView(activity);
        // Padding is 12 dp in pixels, doubled on the sides; at density 2 that is 24 px top and
        // bottom and 48 px left and right.
        int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 2, pad, pad * 2, pad);
        view.setTextColor(0xffffffff);
        view.setText(text);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, even when no listener is set.
                popup.dismiss();
                if (listener == null) {
                    return;
                }
                if (createGroup) {
                    listener.onCreateGroup();
                } else {
                    listener.onAddPerson();
                }
            }
        });
        return view;
    }
}
