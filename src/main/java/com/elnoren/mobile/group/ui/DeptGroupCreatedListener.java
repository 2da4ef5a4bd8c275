package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.CreateGroupTask;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

/**
 * A department's group made: opens its profile with the department ("deptId"), which loads its
 * members; on failure the reason is shown and the name can be sent again.
 */
class DeptGroupCreatedListener implements CreateGroupTask.OnCompleteListener {
    final CreateNewGroupActivity activity;
    final String deptId;

    DeptGroupCreatedListener(CreateNewGroupActivity activity, String deptId) {
        this.activity = activity;
        this.deptId = deptId;
    }

    @Override
    public void onPostExecute(String xml, String status) {
        activity.nextButton.setEnabled(true);
        Group group = JsonHelper.getInstance().toTData(xml, Group.class).getData();
        if (!"200".equals(status) || group == null) {
            ToastUtils.showText(activity, status == null ? "创建失败" : status);
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        args.putString("deptId", deptId);
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        intent.putExtra("args", args);
        activity.startActivity(intent);
        activity.finish();
    }
}
