/*
 * List adapter that shows groups and group folders together in one list, ordered by each one's
 * sort value through SortableGroupItem. Every row inflates a single layout that holds both a group
 * row and a folder row, and shows the one that matches the item. In select mode, group rows show a
 * check box whose state is read from the listener and whose changes go back through
 * GroupSelectorCheckListener. The folder check box depends on mode and on hideFolderCheckBox.
 * Select mode and folder check box changes show only on rows bound after the change.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.note.ui.SortableGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSelectorAdapter extends BaseAdapter {
    /**
     * One layout holds both a group row and a folder row; getView hides the one that is not
     * needed.
     */
    private static int itemLayout = R.layout.item_group_selector;
    private LayoutInflater inflater;
    private List<Group> groups;
    /**
     * Stays empty when the constructor receives null, so only groups are listed.
     */
    private List<GroupFolder> folders = new ArrayList<GroupFolder>();
    GroupSelectorListener listener;
    /**
     * Groups and folders merged and sorted; getItem and getView read from it by index.
     */
    private ArrayList<SortableGroupItem> items = new ArrayList<SortableGroupItem>();
    private boolean selectMode;
    // in mode 2721 folder rows can show a check box
    private final int mode;
    //是否去除Folder的CheckBox
    private boolean hideFolderCheckBox = true;

    /**
     * groups must be non-null, because buildItems walks it.
     */
    public GroupSelectorAdapter(Context context, List<Group> groups, List<GroupFolder> folders, int mode) {
        this.inflater = LayoutInflater.from(context);
        this.groups = groups;
        if (folders != null) {
            this.folders = folders;
        }
        // items is built here and again in setFolders, from the lists as they are at that time.
        // mode is not read while building.
        buildItems();

        this.mode = mode;
    }

    private void buildItems() {
        for (Group g : groups) {
            // Each group needs a sort value; groups and folders share one ordering based on it.
            items.add(new SortableGroupItem(g.getSort().intValue(), g, null));
        }
        for (GroupFolder f : folders) {
            items.add(new SortableGroupItem(f.getSort(), null, f));
        }
        Collections.sort(items);
    }

    @Override
    public int getCount() {
        // Counts the source lists; this matches items only while they hold what they held at the
        // last buildItems.
        return groups.size() + folders.size();
    }

    @Override
    public Object getItem(int position) {
        SortableGroupItem n = items.get(position);
        // Returns either a Group or a GroupFolder, so callers check the type.
        return n.getGroup() != null ? n.getGroup() : n.getFolder();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SortableGroupItem n = items.get(position);
        GroupSelectorViewHolder holder;
        // Rows are recycled through the holder in the tag, so each branch below sets every
        // visibility it relies on.
        if (convertView == null) {
            convertView = inflater.inflate(itemLayout, null);
            holder = new GroupSelectorViewHolder();
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.cbSelector);

            holder.avatarView = (GroupAvatar) convertView.findViewById(R.id.ivGroupAvatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.memberCountView = (TextView) convertView.findViewById(R.id.tvMemberCount);
            holder.folderNameView = (TextView) convertView.findViewById(R.id.name);
            //控制显示群或者文件夹
            holder.groupRow = (RelativeLayout) convertView.findViewById(R.id.rl_showGroup);
            holder.folderRow = (LinearLayout) convertView.findViewById(R.id.ll_showFolder);
            holder.folderCheckBox = (CheckBox) convertView.findViewById(R.id.cbFolderSelector);
            convertView.setTag(holder);
        } else {
            holder = (GroupSelectorViewHolder) convertView.getTag();
        }
        if (n.getGroup() != null && n.getFolder() == null) {
            holder.folderRow.setVisibility(View.GONE);
            holder.folderCheckBox.setVisibility(View.GONE);
            holder.groupRow.setVisibility(View.VISIBLE);
            Group g = n.getGroup();
            // The old listener is removed before setChecked, so a recycled row does not report a
            // change for the previous group.
            holder.selectBox.setOnCheckedChangeListener(null);
            if (selectMode) {
                // The listener must be set before rows are drawn in select mode; the checked state
                // is read from it on each bind.
                if (listener.isGroupSelected(g)) {
                    holder.selectBox.setChecked(true);
                } else {
                    holder.selectBox.setChecked(false);
                }
                holder.selectBox.setClickable(true);
                holder.selectBox.setOnCheckedChangeListener(new GroupSelectorCheckListener(this, g));
                holder.selectBox.setVisibility(View.VISIBLE);
            } else {
                holder.selectBox.setVisibility(View.GONE);
            }
            // Falls back to the group's photo list when the group has no logo.
            if (g.getLogo_img() != null)
                holder.avatarView.setImage(g.getLogo_img().getLitimg());
            else
                holder.avatarView.setImage(g.getPhotoList());
            holder.nameView.setText(g.getName());
            holder.memberCountView.setText(g.getMem_count()+"人");
        } else if (n.getFolder() != null && n.getGroup() == null) {
            holder.groupRow.setVisibility(View.GONE);
            holder.folderRow.setVisibility(View.VISIBLE);
            // Hidden first, then shown only when mode and hideFolderCheckBox allow it.
            holder.folderCheckBox.setVisibility(View.GONE);
            GroupFolder f = n.getFolder();
            holder.folderNameView.setText(f.getName());
            if (mode == 2721) {
                if (hideFolderCheckBox)
                    holder.folderCheckBox.setVisibility(View.GONE);
                else
                    holder.folderCheckBox.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Only rows bound after this call change, so the list has to redraw.
     */
    public void showFolderCheckboxes() {
        hideFolderCheckBox = false;
    }

    public void hideFolderCheckboxes() {
        hideFolderCheckBox = true;
    }

    /**
     * Flipping the box fires the row's GroupSelectorCheckListener when select mode has attached
     * one; views without the holder tag are ignored.
     */
    public void toggleItemChecked(View view, int position) {
        if (GroupSelectorViewHolder.class.isInstance(view.getTag())) {
            GroupSelectorViewHolder holder = (GroupSelectorViewHolder) view.getTag();
            holder.selectBox.setChecked(!holder.selectBox.isChecked());
        }
    }

    public void setListener(GroupSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the merged order from the new folders; groups stay as given.
     */
    public void setFolders(List<GroupFolder> folders) {
        this.folders = folders;
        items.clear();
        buildItems();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Read in getView, so it applies to rows bound afterwards.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * For each check change, onGroupSelected or onGroupDeselected is called first and
     * onSelectionUpdated after it; isGroupSelected is asked on each bind.
     */
    public static interface GroupSelectorListener {
        public void onSelectionUpdated();

        public void onFolderClicked(GroupFolder folder);
        
        public boolean isGroupSelected(Group group);
        
        public void onGroupSelected(Group group);
        
        public void onGroupDeselected(Group group);
    }

    static class GroupSelectorViewHolder {
        CheckBox selectBox, folderCheckBox;
        GroupAvatar avatarView;
        TextView nameView, memberCountView, folderNameView;
        RelativeLayout groupRow;
        LinearLayout folderRow;
    }
}
