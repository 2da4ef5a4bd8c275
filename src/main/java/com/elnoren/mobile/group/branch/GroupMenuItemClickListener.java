/*
 * Routes a choice in the list's pop-up menu to the fragment by comparing the tapped item's text
 * with three labels.
 */
package com.elnoren.mobile.group.branch;

import com.fanzhou.widget.ListMenuPopup;

/** The list's top-right menu (menu_group_list / menu_groupfolder_list): create, categories, edit. */
class GroupMenuItemClickListener implements ListMenuPopup.OnMenuItemClickListener {
    /**
     * The labels are matched with equals against the text the popup reports, so they must match
     * the menu's item titles exactly.
     */
    static final String MENU_CREATE = "创建小组";
    static final String MENU_CATEGORY = "小组分类";
    static final String MENU_EDIT = "编辑小组列表";

    final GroupListFragment fragment;
    final ListMenuPopup popup;

    GroupMenuItemClickListener(GroupListFragment fragment, ListMenuPopup popup) {
        this.fragment = fragment;
        this.popup = popup;
    }

    @Override
    public void onMenuItemClick(String item) {
        // Closes the popup first. An item that matches no label only closes it.
        popup.dismiss();
        if (MENU_CREATE.equals(item)) {
            fragment.openCreateGroup();
        } else if (MENU_CATEGORY.equals(item)) {
            fragment.openGroupCategory();
        } else if (MENU_EDIT.equals(item)) {
            fragment.openFolderEditor();
        }
    }
}
