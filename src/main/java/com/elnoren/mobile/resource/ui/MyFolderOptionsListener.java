/*
 * Maps the position of the tapped item in the folder view's popup menu to one of four
 * FolderShelfFragment actions. The order of the cases here must match the order of the menu's
 * string array.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.main.ui.ArrayPopupMenu;

/**
 * The folder view's option menu (R.array.my_folder_options): add a class, create a folder, create
 * a course, list the courses.
 */
class MyFolderOptionsListener implements ArrayPopupMenu.OnMenuItemClickListener {
    final FolderShelfFragment fragment;

    MyFolderOptionsListener(FolderShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside 0 to 3 do nothing, so adding items to the menu array also needs new
        // cases here.
        switch (position) {
            case 0:
                fragment.openClassPicker();
                break;
            case 1:
                fragment.openCreateFolder();
                break;
            case 2:
                fragment.openCreateCourse();
                break;
            case 3:
                fragment.openCourseList();
                break;
            default:
                break;
        }
    }
}
