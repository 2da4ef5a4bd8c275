/*
 * Stores the given member list through the host's member store off the UI thread, then clears the
 * host's loading state on the UI thread.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import java.util.List;

/**
 * 保存成员列表
 *
 */
class SaveMembersTask2 extends AsyncTask<Void, Void, Void> {
	final CourseGroupActivity host;
	final List memberList;

	SaveMembersTask2(CourseGroupActivity host, List memberList) {
		this.host = host;
		this.memberList = memberList;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return saveMembers(params);
	};

	@Override
	protected void onPostExecute(Void v) {
		onMembersSaved(v);
	};

	/**
	 * Returns null because the task produces no value, and finishing is what triggers
	 * onMembersSaved.
	 */
	protected Void saveMembers(Void... params) {
		host.memberStore.save(memberList);
		return null;
	};

	protected void onMembersSaved(Void v) {
		host.setLoading(false);
	};

}
