/*
 * Builds a popup that shows a phone number above a list of four actions and reports the chosen
 * action to a listener. create builds and keeps the window, and it must run before any pick,
 * because onItemClick dismisses that window. The listener receives the same position as the index
 * in ITEMS.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The choices for a phone number in a message: 呼叫, 发短信, 添加到通讯录 and 取消. A pick closes
 * the popup and goes to the listener (取消 only closes it).
 */
public class ChatBottomPopup implements AdapterView.OnItemClickListener {

    /**
     * This order sets the positions the listener sees: 0 呼叫, 1 发短信, 2 添加到通讯录. The last entry is
     * the cancel row.
     */
    static final String[] ITEMS = {"呼叫", "发短信", "添加到通讯录", "取消"};

    private AdapterView.OnItemClickListener listener;
    private PopupWindow window;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.listener = listener;
    }

    public PopupWindow create(Activity activity, String phoneNumber) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView title = new TextView(activity);
        title.setText(phoneNumber);
        title.setPadding(32, 24, 32, 24);
        root.addView(title);
        ListView list = new ListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, ITEMS));
        list.setOnItemClickListener(this);
        root.addView(list);
        // A focusable window with a background drawable and outside touches enabled closes on a
        // touch outside it or on back.
        window = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setBackgroundDrawable(new ColorDrawable(0x66000000));
        window.setOutsideTouchable(true);
        return window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        window.dismiss();
        // Position 3, the last item, is never forwarded. Positions 0 to 2 are forwarded only if a
        // listener is set.
        if (listener != null && position < ITEMS.length - 1) {
            listener.onItemClick(parent, view, position, id);
        }
    }
}
