/*
 * Builds a two-row dropdown PopupWindow for adding a friend or viewing friend activity.
 * AddMenuAdapter draws a fixed pair of rows by position, and AddMenuItemClickListener maps the
 * same positions to the callbacks on the listener field. Both must change together if rows are
 * added or reordered. The listener can be set before or after the window is built, since it is
 * read when a row is tapped.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.fanzhou.util.DensityUtils;

public class PopupMenuBuilder {

    public interface AddMenuListener {

        public void onAddFriend();

        public void onFriendDynamic();

    }

    AddMenuListener listener;

    /**
     * Same effect as setListener: both assign the one listener field, and the last call wins.
     */
    public void setOnItemClickListener(AddMenuListener listener) {
        this.listener = listener;
    }

    private class AddMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at two, because getView has text only for positions 0 and 1.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.note_popupwindow_item, null);
            }
            TextView itemView = (TextView) convertView.findViewById(R.id.tv_item);

            // The labels for rows 0 and 1 line up with onAddFriend and onFriendDynamic in
            // AddMenuItemClickListener.
            if (position == 0) {
                itemView.setText("添加好友");
            } else if (position == 1) {
                itemView.setText("好友动态");
            }

            return convertView;
        }

    }

    public PopupWindow createPopupWindow(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);

        // 112 dp wide with wrapping height, the same as the other small menus in this package.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new AddMenuAdapter());
        listView.setOnItemClickListener(new AddMenuItemClickListener(this, popupWindow));

        // A background with outside-touchable and focusable lets an outside tap or the back key
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(AddMenuListener listener) {
        this.listener = listener;
    }
}
