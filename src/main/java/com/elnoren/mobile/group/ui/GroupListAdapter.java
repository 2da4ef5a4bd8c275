/*
 * Lists folders first and groups after them as one list, and wires each row to the adapter's
 * listeners. A position below the folder count is a folder; any other position maps to a group by
 * subtracting that count. getView builds a fresh row on each call. Each group row gets three click
 * targets (the row, the select mark and the action mark), and each hands its group and adapter
 * position to a listener object that holds this adapter.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;

import java.util.List;

/**
 * Group folders, then groups, for picking: a folder opens, a group row opens or (with its
 * select mark) is picked, and its action mark offers its actions.
 */
public class GroupListAdapter extends BaseAdapter {

    public interface OnFolderClickListener {
        void onFolderClick(GroupFolder folder);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Group group);

        void onItemAction(int position, Group group);
    }

    public interface OnSelectListener {
        void onSelect(Group group);
    }

    final Context context;
    final List<GroupFolder> folders;
    final List<Group> groups;
    /**
     * Listeners are read when a row is built and by the row's click objects. A folder row becomes
     * clickable only if the folder listener is already set when that row is built.
     */
    OnFolderClickListener folderListener;
    OnItemClickListener itemListener;
    OnSelectListener selectListener;

    public GroupListAdapter(List<GroupFolder> folders, List<Group> groups, Context context) {
        this.folders = folders;
        this.groups = groups;
        this.context = context;
    }

    public void setOnFolderClickListener(OnFolderClickListener listener) {
        this.folderListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
    }

    @Override
    public int getCount() {
        // With 2 folders and 3 groups the count is 5.
        return folders.size() + groups.size();
    }

    @Override
    public Object getItem(int position) {
        // With 2 folders, position 3 gives groups.get(1).
        return position < folders.size() ? folders.get(position) : groups.get(position - folders.size());
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever either list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = new LinearLayout(context);
        // Padding is 12dp, so 24 px at density 2.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(pad, pad, pad, pad);
        TextView name = new TextView(context);
        name.setTextColor(0xff333333);
        // Width 0 with weight 1 lets the name take the space that is left, which pushes the marks
        // to the end of the row.
        row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (position < folders.size()) {
            GroupFolder folder = folders.get(position);
            name.setText(folder.getName());
            // A folder row gets no click handler when no folder listener is set at build time.
            if (folderListener != null) {
                row.setOnClickListener(new GroupFolderClickListener(this, folder));
            }
            return row;
        }
        Group group = groups.get(position - folders.size());
        name.setText(group.getName());
        // The position passed on is the adapter position, which counts the folders before it, not
        // the index into groups.
        row.setOnClickListener(new GroupItemClickListener(this, position, group));
        TextView select = new TextView(context);
        select.setText("选择");
        select.setTextColor(0xff0099ff);
        select.setOnClickListener(new GroupSelectClickListener(this, group));
        row.addView(select);
        TextView action = new TextView(context);
        action.setText("···");
        action.setPadding(pad, 0, 0, 0);
        action.setOnClickListener(new GroupItemActionClickListener(this, position, group));
        row.addView(action);
        return row;
    }
}
