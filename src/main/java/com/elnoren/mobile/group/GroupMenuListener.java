/*
 * Routes a tap in the supermarket activity's popup menu to that activity by the item's exact label
 * text: create group, group categories or edit the group list. The menu is dismissed first, and
 * any other text does nothing.
 */
package com.elnoren.mobile.group;

import com.fanzhou.widget.ListPopupMenu;

/** The supermarket's top-right menu (menu_group_list / menu_groupfolder_list). */
class GroupMenuListener implements ListPopupMenu.OnItemClickListener {
    final GroupInSupermaketActivity activity;
    final ListPopupMenu menu;

    GroupMenuListener(GroupInSupermaketActivity activity, ListPopupMenu menu) {
        this.activity = activity;
        this.menu = menu;
    }

    @Override
    public void onItemClick(String item) {
        menu.dismiss();
        if ("创建小组".equals(item)) {
            activity.openCreateGroup();
        } else if ("小组分类".equals(item)) {
            activity.openGroupCate();
        } else if ("编辑小组列表".equals(item)) {
            activity.openFolderEditor();
        }
    }
}
