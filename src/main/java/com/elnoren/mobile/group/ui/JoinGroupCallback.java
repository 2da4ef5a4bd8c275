/*
 * Drives the join-group flow on the topic list fragment. Start disables the second right button
 * and shows the loading view, and end restores both, so end must follow start or the button stays
 * disabled. Success updates the local group, refreshes the join state, shows a toast, reloads the
 * group list in refresh mode and sends a broadcast. Failure shows the given message, or a fixed
 * fallback if that message is empty.
 */
package com.elnoren.mobile.group.ui;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.elnoren.mobile.group.branch.GroupListHelper;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class JoinGroupCallback implements JoinGroupHelper.Callback {
	final TopicListFragment topicFragment;
	
	JoinGroupCallback(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onResult(TData<String> tData) {

	}

	@Override
	public void onJoinStart() {
		topicFragment.btnRight2.setEnabled(false);
		topicFragment.loadingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onJoinEnd() {
		topicFragment.btnRight2.setEnabled(true);
		topicFragment.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onJoinSuccess() {
		topicFragment.group.setStatus_join(1);
		// The member count is raised locally by one, e.g. 12 becomes 13, so it reflects the join
		// before any reload.
		topicFragment.group.setMem_count(topicFragment.group.getMem_count() + 1);
		topicFragment.refreshJoinState();
		
		ToastUtils.showToast(topicFragment.activity, "成功加入小组");
		GroupListHelper.getInstance(topicFragment.activity)
			.load((FragmentActivity)topicFragment.activity, GroupListHelper.LoadMode.REFRESH);
		topicFragment.sendSupermarketBroadcast();
	}

	@Override
	public void onJoinFailed(String msg) {
		String text = msg;
		if (StringUtils.isEmpty(text)) {
			text = "加入小组失败";
		}
		ToastUtils.showToast(topicFragment.activity, text);
	}
}
