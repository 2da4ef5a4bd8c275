/*
 * Shows a titled list of the folder names passed in the "folders" string-list extra, for picking
 * where to move a file. Row taps go to MoveFolderItemClickListener, and the left title button
 * closes the screen.
 */
package com.elnoren.mobile.clouddisk.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;

import java.util.ArrayList;

/**
 * 选择云盘文件要移到的文件夹（"folders" 为可选的文件夹名称）。
 */
public class MoveCloudFileActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_cloud_file);
        ((TextView) findViewById(R.id.tvTitle)).setText("移动到");
        findViewById(R.id.btnLeft).setOnClickListener(this);
        ListView listView = (ListView) findViewById(R.id.lvFolder);
        ArrayList<String> folders = getIntent().getStringArrayListExtra("folders");
        // A missing extra gives an empty list rather than a null adapter source, so the screen
        // still opens with no rows.
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                folders != null ? folders : new ArrayList<String>()));
        listView.setOnItemClickListener(new MoveFolderItemClickListener(this));
    }

    /**
     * btnLeft is the only view registered with this listener, so any click arriving here just
     * finishes the activity.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
