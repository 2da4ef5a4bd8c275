/*
 * Builds a two-row dropdown PopupWindow offering group actions. createPopupWindow inflates the
 * shared popup layout and fills its ListView from the items array through MenuAdapter. Clicks go
 * to GroupMenuItemClickListener, which reads the listener field at click time. Width is fixed at
 * 112 dp and height wraps the list.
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

public class GroupPopupMenu {

    public interface PanelListener {

        public void onCreateGroup();

        public void onAddPerson();

    }

    /**
     * Row order must match GroupMenuItemClickListener: index 0 triggers onCreateGroup and index 1
     * triggers onAddPerson.
     */
    private String[] items = {"创建部门", "添加个人"};

    /**
     * Package-private so the click listener in this package can read it; null means taps are
     * ignored.
     */
    PanelListener listener;

    private class MenuAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.length;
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
            // Only a fresh row is inflated; a recycled row keeps its view and just gets new text.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.note_popupwindow_item, null);
            }
            TextView itemView = (TextView) convertView.findViewById(R.id.tv_item);

            itemView.setText(items[position]);

            return convertView;
        }

    }

    public PopupWindow createPopupWindow(Context context) {

        View contentView = LayoutInflater.from(context).inflate(R.layout.note_popupwindow, null);

        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 112.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new GroupMenuItemClickListener(this, popupWindow));

        // A background plus outside-touchable and focusable let the window close on an outside tap
        // or the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }
}
