/*
 * Shows folder rows in a vertical LinearLayout, with no scrolling and no view recycling.
 * setFolders copies the given list into the list that backs the adapter and then builds one row
 * for each folder.
 */
package com.elnoren.mobile.group;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** The topic folders of a group, shown as rows above its topics. */
public class TopicFolderPanel extends LinearLayout {

    /**
     * Shared with the adapter, which reads it in getCount and getView, so it is changed only
     * through setFolders.
     */
    private final List<TopicFolder> folders = new ArrayList<>();
    private final TopicFolderAdapter adapter;

    public TopicFolderPanel(Context context) {
        super(context);
        setOrientation(VERTICAL);
        adapter = new TopicFolderAdapter(context, folders);
    }

    public void setOnTopicFolderListener(TopicFolderAdapter.Callback callback) {
        adapter.setCallback(callback);
    }

    public void setFolders(List<TopicFolder> list, GroupAuth groupAuth) {
        folders.clear();
        if (list != null) {
            folders.addAll(list);
        }
        adapter.setGroupAuth(groupAuth);
        // All rows are removed and rebuilt on every call. Passing null as convertView gives each
        // folder a freshly inflated row.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }
}
