package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups list of the notes hub: folders, my groups, then (with the footer shown) the
 * recommended groups of the market under a "小组推荐" row. A folder swipes to edit and delete,
 * one of my groups to stick, move and quit; a market group has a join button. The lists are the
 * fragment's own; updateData rebuilds the rows from them.
 */
public class GroupListAdapter extends BaseAdapter implements View.OnClickListener {

    public interface OnItemActionListener {
        void onJoin(int position, Group group);

        void onQuit(int position, Group group);

        void onStick(int position, Group group);

        void onMove(int position, Group group);

        void onEditFolder(GroupFolder folder);

        void onDeleteFolder(int position, GroupFolder folder);
    }

    private static final String MARKET_TITLE = "小组推荐";
    private static final int ACTION_WIDTH_DP = 57;

    private final List<GroupFolder> folders;
    private final List<Group> myGroups;
    private final List<Group> pagedGroups;
    private final Context context;
    private final List<Object> rows = new ArrayList<Object>();
    private OnItemActionListener listener;
    private boolean showFooter = true;

    public GroupListAdapter(List<GroupFolder> folders, List<Group> myGroups, List<Group> pagedGroups, Context context) {
        this.folders = folders;
        this.myGroups = myGroups;
        this.pagedGroups = pagedGroups;
        this.context = context;
        updateData();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        updateData();
    }

    public void updateData() {
        rows.clear();
        rows.addAll(folders);
        rows.addAll(myGroups);
        if (showFooter && !pagedGroups.isEmpty()) {
            rows.add(MARKET_TITLE);
            rows.addAll(pagedGroups);
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return !(rows.get(position) instanceof String);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = rows.get(position);
        if (item instanceof String) {
            TextView title = label((String) item, Color.rgb(0x99, 0x99, 0x99));
            title.setBackgroundColor(Color.rgb(0xEB, 0xEC, 0xEE));
            return title;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        LinearLayout container = new LinearLayout(context);
        container.setId(R.id.itemContainer);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 56));
        row.addView(container, containerParams);
        LinearLayout front = new LinearLayout(context);
        front.setGravity(Gravity.CENTER_VERTICAL);
        front.setBackgroundColor(Color.WHITE);
        container.addView(front, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        int actions = 0;
        if (item instanceof GroupFolder) {
            GroupFolder folder = (GroupFolder) item;
            front.addView(label("[文件夹] " + folder.getName(), Color.rgb(0x33, 0x33, 0x33)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            actions += action(container, "编辑", Color.rgb(0xFF, 0x99, 0x00), R.id.tvEdit, folder);
            actions += action(container, "删除", Color.rgb(0xFF, 0x3B, 0x30), R.id.tvDelete, folder);
        } else {
            Group group = (Group) item;
            front.addView(label(group.getName(), Color.rgb(0x33, 0x33, 0x33)),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            if (myGroups.contains(group)) {
                actions += action(container, group.getTop() == 1 ? "取消置顶" : "置顶", Color.rgb(0xBB, 0xBB, 0xBB), R.id.tvStick, group);
                actions += action(container, "移动", Color.rgb(0xFF, 0x99, 0x00), R.id.tvMove, group);
                actions += action(container, "退出", Color.rgb(0xFF, 0x3B, 0x30), R.id.tvDelete, group);
            } else {
                TextView join = label("加入", Color.rgb(0x00, 0x99, 0xFF));
                join.setId(R.id.tvAddFriend);
                join.setTag(group);
                join.setOnClickListener(this);
                front.addView(join);
            }
        }
        containerParams.rightMargin = -DensityUtils.dp2px(context, ACTION_WIDTH_DP * actions);
        return row;
    }

    private TextView label(String text, int color) {
        TextView view = new TextView(context);
        int padding = DensityUtils.dp2px(context, 12);
        view.setPadding(padding, padding, padding, padding);
        view.setTextColor(color);
        view.setTextSize(15);
        view.setSingleLine(true);
        view.setText(text);
        return view;
    }

    private int action(LinearLayout container, String text, int color, int id, Object item) {
        TextView button = label(text, Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundColor(color);
        button.setId(id);
        button.setTag(item);
        button.setOnClickListener(this);
        container.addView(button, new LinearLayout.LayoutParams(DensityUtils.dp2px(context, ACTION_WIDTH_DP),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        Object item = v.getTag();
        int id = v.getId();
        if (item instanceof GroupFolder) {
            GroupFolder folder = (GroupFolder) item;
            if (id == R.id.tvEdit) {
                listener.onEditFolder(folder);
            } else {
                listener.onDeleteFolder(folders.indexOf(folder), folder);
            }
        } else if (item instanceof Group) {
            Group group = (Group) item;
            if (id == R.id.tvAddFriend) {
                listener.onJoin(pagedGroups.indexOf(group), group);
            } else if (id == R.id.tvStick) {
                listener.onStick(myGroups.indexOf(group), group);
            } else if (id == R.id.tvMove) {
                listener.onMove(myGroups.indexOf(group), group);
            } else {
                listener.onQuit(myGroups.indexOf(group), group);
            }
        }
    }
}
