/*
 * Builds the move-target page in code: a list that fills the space above an OK button. It starts a
 * ResourceLoadTask with -3 and hands the task's result to a MoveFolderLoadTask listener.
 * refreshFolderList puts a new adapter over the shared folders list with nothing selected, so it
 * must run after listView exists. On OK, the adapter's selected id is read back as a position in
 * folders and returned as a FolderInfo.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the folder to move a resource into, as a page: the user's folders, one selected by a tap;
 * OK returns it as the "folder" extra (a FolderInfo).
 */
public class MoveResourceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed to every new FolderListAdapter, and onClick treats the adapter's selected id as an
     * index into this list.
     */
    List<Resource> folders = new ArrayList<Resource>();
    FolderListAdapter adapter;
    private ListView listView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setOnItemClickListener(new MoveFolderItemClickListener(this));
        // A height of 0 with weight 1 lets the list take all the space the button leaves.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(this);
        root.addView(okButton);
        setContentView(root);
        // Shows the still-empty list, with nothing selected, before the load task starts.
        refreshFolderList();
        ResourceLoadTask task = new ResourceLoadTask(this);
        task.setListener(new MoveFolderLoadTask(this));
        task.execute(-3L);
    }

    final void refreshFolderList() {
        adapter = new FolderListAdapter(this, folders, new ArrayList<GroupFolder>());
        // With -1 selected, the range check in onClick fails, so OK ends the page without a
        // result.
        adapter.setSelectedId(-1);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int selected = adapter.getSelectedId();
        // An index outside folders, such as -1 or one left from an older list, finishes the page
        // with no result set, which the caller receives as RESULT_CANCELED.
        if (selected >= 0 && selected < folders.size()) {
            FolderInfo folder = ResourceUtils.getFolderInfo(folders.get(selected));
            setResult(Activity.RESULT_OK, new Intent().putExtra("folder", folder));
        }
        finish();
    }
}
