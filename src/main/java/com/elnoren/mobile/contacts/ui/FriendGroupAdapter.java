/*
 * List adapter showing one row per FriendGroup with its name and member count; for example, a
 * group named Family with cnt 3 shows "Family(3)". Rows are recycled through a
 * FriendGroupViewHolder stored in the view's tag. Each bind attaches fresh delete and edit
 * handlers that forward the row's group to the FriendGroupActionListener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contacts.FriendGroup;

import java.util.List;

public class FriendGroupAdapter extends BaseAdapter {
    /**
     * Package-visible so the delete and edit handlers can read it; while it is null, taps are
     * ignored.
     */
    FriendGroupActionListener listener;
    private List<FriendGroup> groups;

    public interface FriendGroupActionListener {
        void onGroupDeleteClicked(FriendGroup friendGroup);

        void onGroupEditClicked(FriendGroup friendGroup);
    }

    /**
     * Looks up the row's child views once per inflated row, so recycled rows skip findViewById.
     */
    public class FriendGroupViewHolder {
        public final TextView deleteText;
        public final TextView editText;
        public final LinearLayout itemContainer;
        public final RelativeLayout frontView;
        public final LinearLayout nameLayout;
        public final TextView nameText;
        public final View root;
        public final TextView stickText;
        public final TextView tagText;

        public FriendGroupViewHolder(View root) {
            this.nameText = (TextView) root.findViewById(R.id.tvName);
            this.tagText = (TextView) root.findViewById(R.id.tvTag);
            this.nameLayout = (LinearLayout) root.findViewById(R.id.v_name);
            this.frontView = (RelativeLayout) root.findViewById(R.id.viewFront);
            this.stickText = (TextView) root.findViewById(R.id.tvStick);
            this.editText = (TextView) root.findViewById(R.id.tvEdit);
            this.deleteText = (TextView) root.findViewById(R.id.tvDelete);
            this.itemContainer = (LinearLayout) root.findViewById(R.id.itemContainer);
            this.root = root;
        }
    }

    public FriendGroupAdapter(List<FriendGroup> groups) {
        this.groups = groups;
    }

    public void setListener(FriendGroupActionListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        // A null group list shows as an empty list.
        return this.groups == null ? 0 : this.groups.size();
    }

    public Object getItem(int position) {
        return this.groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        FriendGroupViewHolder viewHolder;
        // Only freshly inflated rows get a holder; a recycled row reuses the one in its tag, which
        // assumes every convertView came from this adapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_group, null);
            viewHolder = new FriendGroupViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FriendGroupViewHolder) convertView.getTag();
        }
        FriendGroup group = this.groups.get(position);
        viewHolder.nameText.setText(group.getName() + "(" + group.getCnt() + ")");
        // New handlers are attached on each bind, so a recycled row reports its current group
        // rather than the one it showed before.
        viewHolder.deleteText.setOnClickListener(new FriendGroupDeleteListener(this, group));
        viewHolder.editText.setOnClickListener(new FriendGroupEditListener(this, group));
        return convertView;
    }
}
