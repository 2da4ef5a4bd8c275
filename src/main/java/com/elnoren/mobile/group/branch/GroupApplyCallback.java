/*
 * Shows the outcome of applying to join a group from the list as a toast. Only onError and
 * onJoinResult act; the start, selection and cancel callbacks are empty. A successful join reloads
 * the shared group tree in REFRESH mode.
 */
package com.elnoren.mobile.group.branch;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

/** The application to a checked group from the list: tells the answer and reloads when joined. */
class GroupApplyCallback implements GroupApplyHelper.ApplyListener {
    final GroupListFragment fragment;

    GroupApplyCallback(GroupListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onGroupSelected(Group group, String puids) {
    }

    @Override
    public void onError(String error) {
        ToastUtils.showText(fragment.activity, error);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onJoinResult(TData<String> result) {
        // Stops here once the fragment is detached, because both the toast and the reload use its
        // activity.
        if (!fragment.isAdded()) {
            return;
        }
        // Result 1 counts as success: the server's msg is shown, or 申请已发送 when it is empty. Any
        // other result shows getErrorMsg, or 申请失败 when that is empty.
        if (result.getResult() == 1) {
            ToastUtils.showText(fragment.activity, StringUtils.isEmpty(result.getMsg()) ? "申请已发送" : result.getMsg());
            GroupListHelper.getInstance(fragment.activity).load(fragment.activity, GroupListHelper.LoadMode.REFRESH);
        } else {
            ToastUtils.showText(fragment.activity, StringUtils.isEmpty(result.getErrorMsg()) ? "申请失败" : result.getErrorMsg());
        }
    }
}
