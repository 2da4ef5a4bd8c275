/*
 * Shows a deleting message while a contact removal runs, then applies the TMsg result to the
 * fragment. On success with no current department, it clears needReload and reloads the
 * departments. On success with a current department, it removes the person from the shown list and
 * reapplies that list. On failure it only toasts the error text, or a fixed text when that text is
 * empty.
 */
package com.elnoren.mobile.contacts.ui;

import android.text.TextUtils;
import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.BaseTask;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class DeletePersonTask extends BaseTask {
    final ContactSelectFragment owner;
    final ContactPersonInfo person;

    DeletePersonTask(ContactSelectFragment owner, ContactPersonInfo person) {
        this.owner = owner;
        this.person = person;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadImage.setVisibility(View.GONE);
        owner.loadingText.setText("正在删除联系人，请稍候…");
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        super.onPostExecute(result);
        TMsg msg = (TMsg) result;
        if (msg != null) {
            String toastMsg;
            if (msg.getResult() == 1) {
                toastMsg = (String) msg.getMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "删除联系人成功";
                }
                List<ContactPersonInfo> persons = owner.personList.getList_person();
                // The early return skips the shared toast and the loading-view hide below, so the
                // toast is shown here first.
                if (owner.currentDept == null) {
                    owner.needReload = false;
                    ToastUtils.showText(owner.activity, toastMsg);
                    owner.loadDepartments();
                    return;
                } else {
                    if (persons != null) {
                        // Removes the person from the list returned by the person list widget,
                        // then reapplies that same list so the view drops the row.
                        persons.remove(person);
                        owner.applyList(persons);
                    }
                }
            } else {
                toastMsg = msg.getErrorMsg();
                if (TextUtils.isEmpty(toastMsg)) {
                    toastMsg = "删除联系人失败";
                }
            }
            ToastUtils.showText(owner.activity, toastMsg);
        }
        owner.loadingView.setVisibility(View.GONE);
    }
}
