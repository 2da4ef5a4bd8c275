/*
 * Shows an exiting message while leaving a department runs, then updates the fragment from the
 * TMsg result. On result 1 it clears needReload, removes the department from the adapter's list
 * and rebuilds the groups. It then deletes the department's row from the local department store.
 * Any other result leaves the lists unchanged. In both cases the server message is toasted, or a
 * fixed text when that message is empty.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.fanzhou.task.BaseTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class ExitDepartmentTask extends BaseTask {
    final ContactSelectFragment owner;
    final ContactsDepartmentInfo department;

    ExitDepartmentTask(ContactSelectFragment owner, ContactsDepartmentInfo department) {
        this.owner = owner;
        this.department = department;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadImage.setVisibility(View.GONE);
        owner.loadingText.setText("正在退出该部门，请稍候…");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg msg = (TMsg) result;
        if (msg != null) {
            String toastMsg;
            // Only result 1 counts as success; any other value, including 0, takes the error
            // branch.
            if (msg.getResult() == 1) {
                toastMsg = (String) msg.getMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "退出部门成功";
                }
                owner.needReload = false;
                List<ContactsDepartmentInfo> deptList = owner.adapter.getDepartments();
                if (deptList != null) {
                    // List.remove matches by equals, so the list entry disappears only if it
                    // equals the captured department.
                    deptList.remove(department);
                    owner.personList.rebuildGroups();
                }
                owner.deptDb.deleteById(department.getId());
            } else {
                toastMsg = msg.getErrorMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "退出部门失败";
                }
            }
            ToastUtils.showText(owner.activity, toastMsg);
        }
        owner.loadingView.setVisibility(View.GONE);
    }
}
