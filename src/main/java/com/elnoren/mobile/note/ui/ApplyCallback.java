/*
 * Handles the result of a request to join a group: errors and outcomes are shown as toasts, and a
 * request that was sent makes the owner reload its groups.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/**
 * The application to join a group that needs approval: says how it went, and reloads the groups
 * once it was sent.
 */
class ApplyCallback implements GroupApplyHelper.ApplyListener {
    final GroupListFragment owner;

    ApplyCallback(GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onGroupSelected(Group group, String puids) {
    }

    @Override
    public void onError(String error) {
        ToastUtils.show(owner.activity, error);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onJoinResult(TData<String> result) {
        // The fragment may already be detached when the answer arrives; in that case nothing is
        // shown or reloaded.
        if (!owner.isAdded()) {
            return;
        }
        // A result of 1 means the request was sent; the server's message is shown, or a default
        // text when it is empty.
        if (result.getResult() == 1) {
            ToastUtils.show(owner.activity, StringUtils.isEmpty(result.getMsg()) ? "申请已发送" : result.getMsg());
            owner.refresh();
        } else {
            ToastUtils.show(owner.activity, StringUtils.isEmpty(result.getErrorMsg()) ? "申请失败" : result.getErrorMsg());
        }
    }
}
