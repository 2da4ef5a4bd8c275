/*
 * Shows the user's friend groups in a dropdown PopupWindow so one can be picked, with a footer
 * button for editing groups. createPopupWindow stores the list and the selected id in fields.
 * GroupSelectAdapter reads them when drawing rows, and GroupSelectItemClickListener reads them
 * when a row is tapped. The list is held by reference, and its positions are what the click
 * listener uses to pick a group.
 */
package com.elnoren.mobile.contacts.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.util.DensityUtils;

import java.util.List;

public class GroupSelectPopup {

    public interface GroupSelectListener {

        public void onGroupSelected(FriendGroup group);

        public void onEditRequested();

    }

    /**
     * Never null after createPopupWindow, because a null argument becomes an empty string; this
     * lets the equals check in getView run.
     */
    private String selectedId;
    List<FriendGroup> groups;

    GroupSelectListener listener;

    private class GroupSelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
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
                convertView = inflater.inflate(R.layout.note_list_popupwindow_item, null);
            }
            TextView itemView = (TextView) convertView.findViewById(R.id.tv_item);
            itemView.setSingleLine(true);
            itemView.setEllipsize(TextUtils.TruncateAt.END);

            // Example: with groups [id "", id "12"] and selectedId "12", row 0 shows the all label
            // in grey and row 1 shows its name in blue.
            FriendGroup group = groups.get(position);
            // a group without an id stands for all friends
            if (TextUtils.isEmpty(group.getId())) {
                itemView.setText("全部");
            } else {
                itemView.setText(group.getName());
            }
            // Because a null selection is stored as "", a group whose id is empty is highlighted
            // when nothing else is selected.
            if (group.getId().equals(selectedId)) {
                itemView.setTextColor(0xff0099ff);
            } else {
                itemView.setTextColor(0xff333333);
            }

            return convertView;
        }

    }

    public PopupWindow createPopupWindow(Context context, List<FriendGroup> groupList, String selectedGroupId) {
        this.selectedId = selectedGroupId;
        if (this.selectedId == null) {
            this.selectedId = "";
        }
        this.groups = groupList;

        View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_note_group, null);

        // At 150 dp this is wider than the other dropdowns, and its rows are single-line and
        // ellipsized so long group names do not wrap.
        final PopupWindow popupWindow = new PopupWindow(contentView, DensityUtils.dp2px(context, 150.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        ListView listView = (ListView) contentView.findViewById(R.id.listView);
        View footerView = LayoutInflater.from(context).inflate(R.layout.popupwindow_friend_group_footer, null);
        // The footer holds the edit button, whose clicks go through EditGroupClickListener rather
        // than the list's item-click handler.
        listView.addFooterView(footerView);
        Button btnEdit = (Button) ViewUtils.findView(footerView, R.id.btn_edit_friend_group);
        btnEdit.setOnClickListener(new EditGroupClickListener(this, popupWindow));

        listView.setAdapter(new GroupSelectAdapter());
        listView.setOnItemClickListener(new GroupSelectItemClickListener(this, popupWindow));

        // A background with outside-touchable and focusable lets an outside tap or the back key
        // dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        return popupWindow;
    }

    public void setListener(GroupSelectListener listener) {
        this.listener = listener;
    }
}
