package com.elnoren.mobile.login.ui;

import com.fanzhou.task.TaskCallback;
import com.fanzhou.util.ToastUtils;

/**
 * Result of sharing a contact card from a profile: 1 opened the chat, 0 failed.
 */
class ContactCardCallback extends TaskCallback {

    final UserDetailFragment fragment;

    ContactCardCallback(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPostExecute(Object result) {
        if (!(result instanceof Integer && (Integer) result == 1) && fragment.isAdded()) {
            ToastUtils.showToast(fragment.getActivity(), "发送名片失败");
        }
    }
}
