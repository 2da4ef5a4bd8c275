/*
 * Builds a small dropdown PopupWindow listing contact-list actions. The constructor fixes which
 * label array the adapter shows: either a single sort option, or sort plus two one-key group
 * actions. createPopupWindow wires a SortMenuAdapter and a SortMenuItemClickListener to one
 * ListView. The click listener reads the package-private listener field and calls the callback
 * matching the tapped row's position, so row order here must match that listener's position
 * checks.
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

public class ContactPopupMenu {

    public interface ContactListListener {

        public void onSort();

        public void onOneKeyGroupChat();

        public void onOneKeyGroup();

    }

    private boolean sortOnly = false;
    /**
     * Order matters: SortMenuItemClickListener sends position 0 to onSort, 1 to onOneKeyGroupChat
     * and 2 to onOneKeyGroup.
     */
    private String[] fullOptions = {"使用排序", "一键群聊", "一键成组"};
    private String[] sortOnlyOptions = {"使用排序"};
    /**
     * Chosen once in the constructor and read by both getCount and getView, so in sort-only mode
     * only row 0 exists and only onSort can be triggered.
     */
    private String[] options;

    ContactListListener listener;

    private class SortMenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return options.length;
        }

        /**
         * Returning null here and 0 from getItemId is enough because clicks are dispatched by
         * position alone.
         */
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
                // Rows are reused through convertView, so only newly created rows are inflated;
                // the text is set again on every call.
                convertView = inflater.inflate(R.layout.note_popupwindow_item, null);
            }
            TextView itemView = (TextView) convertView.findViewById(R.id.tv_item);

            itemView.setText(options[position]);

            return convertView;
        }

    }

    public ContactPopupMenu(boolean sortOnly) {
        this.sortOnly = sortOnly;
        if (sortOnly) {
            options = sortOnlyOptions;
        } else {
            options = fullOptions;
        }
    }

    public PopupWindow createPopupWindow(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);

        // Width is 112 dp converted to pixels for the device, and height wraps the list.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new SortMenuAdapter());
        listView.setOnItemClickListener(new SortMenuItemClickListener(this, popupWindow));

        // Giving the window a background, together with outside-touchable and focusable, lets a
        // tap outside it or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(ContactListListener l) {
        this.listener = l;
    }
}
