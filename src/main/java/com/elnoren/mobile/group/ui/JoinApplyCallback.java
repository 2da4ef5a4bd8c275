/*
 * Reports the outcome of a request to join a group as a toast in the fragment's activity; the
 * start, end and raw result callbacks do nothing.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class JoinApplyCallback implements ApplyJoinHelper.Callback {
	final TopicListFragment topicFragment;
	
	JoinApplyCallback(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onResult(TData<String> tData) {

	}

	@Override
	public void onApplyStart() {

	}

	@Override
	public void onApplySuccess(Group group, String msg) {
		// The group object passed in is changed in place, with its check value set to 0 before the
		// toast is shown.
		group.setCheck(0);
		
		String text = msg;
		if (StringUtils.isEmpty(text)) {
			// A fixed fallback message is used when the given message is empty; the failure
			// callback does the same with its own fallback.
			text = "您的申请已发送成功";
		}
		ToastUtils.showToast(topicFragment.activity, text);
	}

	@Override
	public void onApplyFailed(String msg) {
		String text = msg;
		if (StringUtils.isEmpty(text)) {
			text = "请求发送失败";
		}
		ToastUtils.showToast(topicFragment.activity, text);
	}

	@Override
	public void onApplyEnd() {
		
	}
}
