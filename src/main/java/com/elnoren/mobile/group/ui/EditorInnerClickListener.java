/*
 * Click handler that a GroupInfoCallbacks instance owns. A click reloads the group info through
 * the activity that this holder refers to.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class EditorInnerClickListener implements View.OnClickListener {

    final GroupProfileEditorActivity.GroupInfoCallbacks holder;

    EditorInnerClickListener(GroupProfileEditorActivity.GroupInfoCallbacks holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.activity.loadGroupInfo();
    }

}
