/*
 * Routes a tap in the attachment menu to the matching CreateHomeWorkActivity action by comparing
 * the tapped item's text label, then closes the menu.
 */
package com.elnoren.mobile.notify.ui;

import android.view.View;
import android.widget.AdapterView;

class ActionMenuItemClickListener implements AdapterView.OnItemClickListener {
    final CreateHomeWorkActivity activity;
    final CreateHomeWorkActivity.OperationAdapter adapter;

    ActionMenuItemClickListener(CreateHomeWorkActivity activity, CreateHomeWorkActivity.OperationAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items from the adapter must be non-null Strings, since the cast and the equals call rely
        // on it; labels are matched exactly, so a label that differs in any character falls
        // through to no action.
        String label = (String) adapter.getItem(position);
        if (label.equals("图片")) {
            // Hides the keyboard before the camera/album menu opens.
            activity.hideKeyboard();
            activity.toggleChooseMenu(true);
        } else if (label.equals("笔记")) {
            activity.openNoteSelector();
        } else if (label.equals("收藏")) {
            activity.openResourceSelector();
        } else if (label.equals("作业")) {
            activity.openFanYaPage();
        } else if (label.equals("投票")) {
            activity.openVoteWebPicker();
        } else if (label.equals("问卷")) {
            activity.openQaWebPicker();
        }
        // The attachment menu closes after every click, including labels that match nothing.
        activity.toggleAttachMenu(false);
    }
}
