package com.elnoren.mobile.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.widget.GroupFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the group in "group" into one of the folders in "folder" (or out of any folder, the first
 * row). The folder is kept with the user's groups on this device.
 */
public class MoveGroupToFolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private final List<Long> folderIds = new ArrayList<Long>();
    private Group group;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("移动到文件夹");
        group = getIntent().getParcelableExtra("group");
        ArrayList<GroupFolder> folders = getIntent().getParcelableArrayListExtra("folder");
        List<String> names = new ArrayList<String>();
        folderIds.add(0L);
        names.add("不放入文件夹");
        if (folders != null) {
            for (GroupFolder folder : folders) {
                folderIds.add(folder.getId());
                names.add(folder.getName());
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
        setContentView(listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (group != null) {
            long folderId = folderIds.get(position);
            GroupDao.getInstance(this, ApiUrls.getUserId(this)).saveFolderId(group.getId(), folderId);
            group.setFolderId(folderId);
            GroupCacheManager.getInstance().notifyGroupListChanged();
        }
        setResult(RESULT_OK);
        finish();
    }
}
