package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.fanzhou.util.DensityUtils;

import java.util.ArrayList;

/**
 * The groups in one group folder ("groupFolder", its groups in "dirGroups"); a tap opens the
 * group's topics. Shown as a page of its own, or in the notes hub through newInstance.
 */
public class GroupFolderActivity extends BaseFragment implements AdapterView.OnItemClickListener {

    private ArrayList<Group> groups;

    public static GroupFolderActivity newInstance(GroupFolder folder, ArrayList<Group> allGroups,
                                                  ArrayList<Group> folderGroups, ArrayList<GroupFolder> folders) {
        Bundle args = new Bundle();
        args.putParcelable("groupFolder", folder);
        args.putParcelableArrayList("mGroups", allGroups);
        args.putParcelableArrayList("dirGroups", folderGroups);
        args.putParcelableArrayList("mFolders", folders);
        GroupFolderActivity fragment = new GroupFolderActivity();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        GroupFolder folder = args.getParcelable("groupFolder");
        groups = args.getParcelableArrayList("dirGroups");
        if (groups == null) {
            groups = new ArrayList<Group>();
        }
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(getActivity());
        int padding = DensityUtils.dp2px(getActivity(), 12);
        title.setPadding(padding, padding, padding, padding);
        title.setTextSize(18);
        title.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        title.setText(folder == null ? "小组" : folder.getName());
        root.addView(title);
        ArrayList<String> names = new ArrayList<String>();
        for (Group group : groups) {
            names.add(group.getName());
        }
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", groups.get(position));
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("args", args);
        startActivity(intent);
    }
}
