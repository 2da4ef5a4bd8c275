package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.GroupListTask;
import com.fanzhou.task.TaskListener;

/**
 * The next page of recommended groups, appended below the ones shown.
 */
class GroupListCallback extends TaskListener {
    final GroupListFragment owner;

    GroupListCallback(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!owner.isAdded()) {
            return;
        }
        GroupListTask.Result r = (GroupListTask.Result) result;
        if (r != null && r.status == 1) {
            owner.appendGroups(r.recommends);
            if (r.firstPage || owner.totalCount <= 0) {
                owner.totalCount = r.recommendCount;
            }
            owner.adapter.updateData();
            owner.adapter.notifyDataSetChanged();
        }
        owner.updateListFooter();
    }
}
