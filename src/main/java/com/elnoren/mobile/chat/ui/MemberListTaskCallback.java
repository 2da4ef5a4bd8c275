/*
 * Handles a member-list task result for the course group activity. When the result code is 1 and
 * the list is not empty, it tags each contact with category 8, adds the contacts to the host and
 * shows them.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TMsgList;

import java.util.List;

/**
 * 显示群聊成员回调
 *
 */
@SuppressWarnings("unchecked")
class MemberListTaskCallback extends TaskCallback {

	final CourseGroupActivity host;

	MemberListTaskCallback(CourseGroupActivity host) {
		this.host = host;
	}

	@Override
	public void onPostExecute(Object taskResult) {
		if (taskResult != null) {
			TMsgList result = (TMsgList) taskResult;
			if (result.getResult() == 1) {
				List<ContactPersonInfo> bindUsers = result.getMsg();
				if (null != bindUsers && !bindUsers.isEmpty()) {
					for (ContactPersonInfo p : bindUsers) {
						p.setCata(8);
					}
					host.addMembers(bindUsers);
					// The contacts appear as search results while a search adapter exists, and as
					// the plain member list otherwise.
					if (host.searchAdapter != null) {
						host.showSearchResults(bindUsers);
					} else {
						host.showMembers(bindUsers);
					}
				}
			}
		}
	}

}
