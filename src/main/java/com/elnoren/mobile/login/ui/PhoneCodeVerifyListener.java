/*
 * Follows the phone check-code verification for UserInfoEditFragment: the wait view is shown while
 * the task runs and hidden after. A result of 1 goes on to submitProfile, and a null message or
 * any other result shows the error text, or a fixed fallback, only while the fragment is still
 * attached.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.ToastUtils;

/**
 * Result of checking the phone check code: a valid code saves the profile with it.
 */
class PhoneCodeVerifyListener extends TaskListener {

    final UserInfoEditFragment fragment;
    final String checkCode;

    PhoneCodeVerifyListener(UserInfoEditFragment fragment, String checkCode) {
        this.fragment = fragment;
        this.checkCode = checkCode;
    }

    @Override
    public void onPreExecute() {
        fragment.submitWaitView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostExecute(Object result) {
        fragment.submitWaitView.setVisibility(View.GONE);
        TMsg msg = (TMsg) result;
        // msg is tested for null first, so a task that returns nothing lands in the toast branch.
        if (msg != null && msg.getResult() == 1) {
            fragment.submitProfile();
        } else if (fragment.isAdded()) {
            ToastUtils.showToast(fragment.getActivity(), msg == null || msg.getErrorMsg() == null ? "验证码错误" : msg.getErrorMsg());
        }
    }
}
