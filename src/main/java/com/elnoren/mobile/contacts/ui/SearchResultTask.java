/*
 * Runs a contact search in which progress updates cache the persons found and the final result
 * becomes the shown list. Each progress response that succeeds with data has its persons given
 * cata 8 and saved to the local person store. The final result is applied even when it is empty.
 * An empty search shows a no-results toast only when the adapter has no departments either. A
 * non-empty search shows the right button and loads flowers.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.BaseTask;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class SearchResultTask extends BaseTask {
    final ContactSelectFragment owner;

    SearchResultTask(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        // Unlike the page and refresh tasks, this task shows the loading overlay on every search,
        // whatever needReload holds.
        owner.loadingView.setVisibility(View.VISIBLE);
        owner.loadImage.setVisibility(View.GONE);
        owner.loadingText.setText("正在载入数据，请稍候…");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onUpdateProgress(Object progressInfo) {
        super.onUpdateProgress(progressInfo);
        if (progressInfo != null) {
            ResponseList<ContactPersonInfo> rl = (ResponseList<ContactPersonInfo>) progressInfo;
            if (rl.isResult()) {
                List<ContactPersonInfo> list = rl.getData();
                if (list != null && !list.isEmpty()) {
                    for (ContactPersonInfo person : list) {
                        // Each person gets cata 8 before saveAll, so the whole batch is stored
                        // with the same cata value.
                        person.setCata(8);
                    }
                    owner.personDb.saveAll(list);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        // Refresh is ended and the loading view hidden on every path.
        owner.personList.refreshComplete();
        if (result != null) {
            ResponseList<ContactPersonInfo> rl = (ResponseList<ContactPersonInfo>) result;
            if (rl.isResult()) {
                List<ContactPersonInfo> list = rl.getData();
                owner.applyList(list);
                if (rl.getData() == null || rl.getData().isEmpty()) {
                    // deptList is refreshed from the adapter, so no toast is shown while
                    // departments are still listed.
                    owner.deptList = owner.adapter.getDepartments();
                    if (owner.deptList == null || owner.deptList.isEmpty()) {
                        ToastUtils.showText(owner.activity, "抱歉，没找到相应的结果");
                    }
                } else {
                    if (owner.listType != CommonConstants.LIST_TYPE_NO_RIGHT_BUTTON) {
                        owner.rightButton.setVisibility(View.VISIBLE);
                    }
                    owner.loadFlowers(list);
                }
            } else {
                // Unlike the page and refresh tasks, this task toasts a failed search even after
                // an earlier successful load.
                ToastUtils.showText(owner.activity, rl.getMsg());
                owner.loadImage.setVisibility(View.VISIBLE);
            }
        }
        owner.loadingView.setVisibility(View.GONE);
    }
}
