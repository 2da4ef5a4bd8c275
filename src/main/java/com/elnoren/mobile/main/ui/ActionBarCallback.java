/*
 * Maps a tapped popup-menu label to one of eleven abstract actions by testing the label for key
 * substrings in a fixed order; subclasses implement the actions, and a label that matches none is
 * ignored.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * “+”菜单（个人书房）的点击：按所点菜单项的文字分给各个动作。
 */
public abstract class ActionBarCallback implements ArrayPopupMenu.OnMenuItemClickListener {

    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The label is the adapter's item at the tapped position, so matching follows the wording
        // of the menu's strings, not the row number.
        String item = String.valueOf(parent.getItemAtPosition(position));
        if (item.contains("搜索")) {
            onSearchClick();
        } else if (item.contains("ISBN")) {
            onIsbnScanClick();
        } else if (item.contains("扫")) {
            onScanCodeClick();
        } else if (item.contains("订阅")) {
            onAddSubscriptionClick();
        } else if (item.contains("文件夹列表")) {
            onFolderListClick();
        } else if (item.contains("文件夹")) {
            onCreateFolderClick();
        } else if (item.contains("课程")) {
            onAddCourseClick();
        } else if (item.contains("笔记")) {
            onAddNoteClick();
        } else if (item.contains("网址")) {
            onAddWebsiteClick();
        } else if (item.contains("导入")) {
            onImportFileClick();
        } else if (item.contains("编辑")) {
            onEditClick();
        }
    }

    public abstract void onSearchClick();

    public abstract void onIsbnScanClick();

    public abstract void onAddSubscriptionClick();

    public abstract void onCreateFolderClick();

    public abstract void onAddCourseClick();

    public abstract void onAddNoteClick();

    public abstract void onAddWebsiteClick();

    public abstract void onImportFileClick();

    public abstract void onScanCodeClick();

    public abstract void onFolderListClick();

    public abstract void onEditClick();
}
