package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.group.GroupListTask;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.ToastUtils;

/**
 * A full load of the groups list: my groups (kept on this device too) and the first page of
 * recommended groups. A failure with nothing shown offers a reload.
 */
class GroupListLoadListener extends TaskListener {
    final GroupListFragment owner;
    final boolean showLoading;

    GroupListLoadListener(GroupListFragment owner, boolean showLoading) {
        this.owner = owner;
        this.showLoading = showLoading;
    }

    @Override
    public void onPreExecute() {
        if (showLoading) {
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.waitView.setVisibility(View.VISIBLE);
            owner.loadImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPostExecute(Object result) {
        owner.isRequesting = false;
        if (!owner.isAdded()) {
            return;
        }
        GroupListTask.Result r = (GroupListTask.Result) result;
        if (r != null && r.status == 1) {
            owner.loadingView.setVisibility(View.GONE);
            owner.setGroups(r.groups, true);
            owner.pagedGroups.clear();
            owner.appendGroups(r.recommends);
            owner.totalCount = r.recommendCount;
            owner.adapter.updateData();
            owner.adapter.notifyDataSetChanged();
            owner.updateListFooter();
            owner.noDataTip.setVisibility(owner.adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        } else {
            if (owner.adapter.getCount() == 0) {
                owner.loadingView.setVisibility(View.VISIBLE);
                owner.waitView.setVisibility(View.GONE);
                owner.loadImage.setVisibility(View.VISIBLE);
            } else {
                owner.loadingView.setVisibility(View.GONE);
            }
            if (showLoading && r != null && r.message != null) {
                ToastUtils.show(owner.activity, r.message);
            }
        }
    }
}
