/*
 * Maps a tapped popup label to one of eight abstract actions by testing key substrings in order; a
 * label matching none goes to onExtraClick, so every tap triggers exactly one action.
 */
package com.elnoren.mobile.main.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * “+”菜单（订阅首页）的点击：按所点菜单项的文字分给各个动作，其余的项交给 onExtraClick。
 */
public abstract class ToolbarMenuCallback implements ArrayPopupMenu.OnMenuItemClickListener {

    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = String.valueOf(parent.getItemAtPosition(position));
        // Order matters: a label holding several keys takes the first test it passes, e.g. one
        // containing both "扫" and "文件夹" goes to onScanClick.
        if (item.contains("邀请码")) {
            onInviteClick();
        } else if (item.contains("扫")) {
            onScanClick();
        } else if (item.contains("文件夹")) {
            onCreateFolderClick();
        } else if (item.contains("主页")) {
            onMainPageClick();
        } else if (item.contains("应用") || item.contains("市场")) {
            onMarketClick();
        } else if (item.contains("群聊")) {
            onGroupChatClick();
        } else if (item.contains("课程")) {
            onNewCourseClick();
        } else {
            onExtraClick();
        }
    }

    public abstract void onInviteClick();

    public abstract void onScanClick();

    public abstract void onCreateFolderClick();

    public abstract void onMainPageClick();

    public abstract void onMarketClick();

    public abstract void onGroupChatClick();

    public abstract void onNewCourseClick();

    public abstract void onExtraClick();
}
