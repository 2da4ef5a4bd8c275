/*
 * Shows the fragment's loading view before a contacts page load, then acts on the result. When
 * loadType is 4, any non-null result calls loadByType again. For other load types, the result is
 * read as a response list: success starts loadDataAsync(false), and failure is toasted only while
 * needReload is still false.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.group.ResponseList;
import com.fanzhou.task.BaseTask;
import com.fanzhou.util.ToastUtils;

class ContactsPageTask extends BaseTask {
    final ContactSelectFragment owner;

    ContactsPageTask(ContactSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPreExecute() {
        // Once needReload is set, later loads run without the loading overlay, and their failures
        // are not shown.
        if (!owner.needReload) {
            owner.loadingView.setVisibility(View.VISIBLE);
            owner.loadImage.setVisibility(View.GONE);
            owner.loadingText.setText("正在载入数据，请稍候…");
        }
    }

    @Override
    public void onUpdateProgress(Object progressInfo) {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostExecute(Object result) {
        owner.loadingView.setVisibility(View.GONE);
        owner.personList.refreshComplete();
        if (result != null) {
            if (owner.loadType == 4) {
                owner.loadByType(owner.loadType);
            } else {
                ResponseList<ContactPersonInfo> pl = (ResponseList<ContactPersonInfo>) result;
                if (pl.isResult()) {
                    owner.loadDataAsync(false);
                } else if (!owner.needReload) {
                    ToastUtils.showText(owner.activity, pl.getMsg());
                    owner.loadImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
