/*
 * Builds a 120dp-wide popup window listing three fixed entries and hands item clicks to a
 * GroupMenuClickListener, which gets this menu and the window. The caller sets a
 * MenuActionListener first, then shows the window that create returns.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

/**
 * The "+" menu of the groups tab: my topics, the group market, a new group folder.
 */
public class NotePopupMenu2 {

    public interface MenuActionListener {
        void onMyTopics();

        void onGroupMarket();

        void onCreateFolder();
    }

    /**
     * Array order is list order, so a click at position 0 is the first entry, 1 the second and 2
     * the third.
     */
    private static final String[] ITEMS = {"我的话题", "小组市场", "新建文件夹"};

    MenuActionListener listener;

    public void setListener(MenuActionListener listener) {
        this.listener = listener;
    }

    public PopupWindow create(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);
        // dp2px turns 120dp into pixels for this screen; the height wraps the list.
        PopupWindow pw = new PopupWindow(view, DensityUtils.dp2px(context, 120), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.note_popupwindow_item, R.id.tv_item, ITEMS));
        listView.setOnItemClickListener(new GroupMenuClickListener(this, pw));
        // A transparent background, together with outside-touchable and focusable, lets a touch
        // outside the window or the back key close it.
        pw.setBackgroundDrawable(new ColorDrawable(0));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        return pw;
    }
}
