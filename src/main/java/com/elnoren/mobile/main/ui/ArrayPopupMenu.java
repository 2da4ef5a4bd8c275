/*
 * Shows a string-array resource as a focusable popup list and forwards the tapped row to one
 * listener after closing the popup. The constructor builds the list and window once, setItems
 * fills the list, a show method opens it, and onItemClick closes it and reports the tap.
 */
package com.elnoren.mobile.main.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 弹出菜单：一列文字（字符串数组资源），点一项后关闭菜单并交给监听者。
 */
public class ArrayPopupMenu implements AdapterView.OnItemClickListener {

    public interface OnMenuItemClickListener {
        void onMenuItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private final ListView listView;
    private OnMenuItemClickListener listener;

    public ArrayPopupMenu(Context context) {
        this.context = context;
        listView = new ListView(context);
        listView.setBackgroundColor(0xFF333333);
        listView.setOnItemClickListener(this);
        // The popup is half the screen width, e.g. 540 px on a 1080 px display, and wraps its
        // content height; the final true makes it focusable so it takes touches and the back key.
        popupWindow = new PopupWindow(listView, context.getResources().getDisplayMetrics().widthPixels / 2,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A PopupWindow needs a background drawable, here a fully transparent color, to dismiss on
        // outside touches and back presses.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
    }

    public void setItems(int arrayRes) {
        // Replaces any previous adapter, so calling it again swaps the whole item list.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(arrayRes)));
    }

    /**
     * All three listener setters write the same field, so whichever is called last supplies the
     * listener.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    public void setListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    /** 在锚点下方弹出 */
    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public void showAsDropDown(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    /** 在锚点所在窗口的右上角弹出 */
    public void showAt(View anchor) {
        // Places the popup at the top-right of the anchor's window, pushed down by the anchor's
        // bottom edge measured in its parent's coordinates.
        popupWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, 0, anchor.getBottom());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing before the callback means the popup is already gone when the listener opens a
        // dialog or screen; with no listener a tap only closes the menu.
        popupWindow.dismiss();
        if (listener != null) {
            listener.onMenuItemClick(parent, view, position, id);
        }
    }
}
