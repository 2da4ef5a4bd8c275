/*
 * Receives the result of a group loading task. Only result code 1 stores the group on the fragment
 * and turns the title into a dropdown, with a down arrow and a click handler; any other code
 * leaves the title unchanged.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;

class GroupLoadCallback extends TaskListener {
    final CreateNoteFragment host;

    GroupLoadCallback(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        TData<Group> data = (TData<Group>)result;
        if(data.getResult() == 1) {
            host.group = data.getData();
            host.titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            host.titleView.setOnClickListener(new GroupDropdownClickListener(this));
        }
    }
}
