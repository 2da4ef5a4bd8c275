/*
 * Handles the result of saving the profile form in UserInfoEditFragment. The constructor keeps the
 * submitted values, and on result 1 they are copied onto the fragment's UserInfo, which is saved
 * through AccountManager before the editor closes. Result 2 opens the check-code dialog, and any
 * other result, or none, shows the error text or a fixed fallback if the fragment is still
 * attached. The wait view is hidden in every case.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Result of saving the info editor: on success the current user takes the saved values and the
 * editor closes; result 2 (a changed phone without a valid check code) asks for one.
 */
class ProfileSaveListener extends TaskListener {

    final UserInfoEditFragment fragment;
    /**
     * These are the values as sent, so the local user matches what the server accepted and not
     * whatever the form holds now.
     */
    final String email;
    final String phone;
    final String nickName;
    final String realName;
    final int sex;
    final String department;

    ProfileSaveListener(UserInfoEditFragment fragment, String email, String phone, String nickName, String realName,
                        int sex, String department) {
        this.fragment = fragment;
        this.email = email;
        this.phone = phone;
        this.nickName = nickName;
        this.realName = realName;
        this.sex = sex;
        this.department = department;
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.submitWaitView.setVisibility(View.GONE);
        TMsg msg = (TMsg) result;
        if (msg != null && msg.getResult() == 1) {
            UserInfo user = fragment.userInfo;
            user.setEmail(email);
            user.setPhone(phone);
            user.setNickName(nickName);
            user.setRealName(realName);
            user.setSex(sex);
            user.setDepartment(department);
            AccountManager.getInstance(fragment.getActivity()).saveUser(user);
            fragment.finishEditorAfterSave();
        } else if (msg != null && msg.getResult() == 2) {
            fragment.showCheckCodeDialog();
        } else if (fragment.isAdded()) {
            ToastUtils.showToast(fragment.getActivity(), msg == null || msg.getErrorMsg() == null ? "保存失败" : msg.getErrorMsg());
        }
    }
}
