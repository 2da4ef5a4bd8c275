/*
 * Runnable that turns the current user's stored resource logs into Resource objects and posts them
 * to the fragment's handler in a ShowLogsRunnable. Each log's JSON is parsed with Gson. Entries
 * that throw or parse to null are skipped, and each kept resource gets cfid -0xff01 whatever its
 * stored value was.
 */
package com.elnoren.mobile.resource.ui;

import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.user.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

class LoadLogsRunnable implements Runnable {
	final ResourceSearchFragment fragment;

	LoadLogsRunnable(ResourceSearchFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		UserInfo userInfo = AccountManager.getInstance(fragment.activity).getCurrentUser();
		Gson gson = new Gson();
		List<ResourceLog> allLogs = ResourceLogDao.getInstance(fragment.activity).queryByUser(userInfo.getId());
		final List<Resource> allLogResources = new ArrayList<Resource>();
		for (ResourceLog log : allLogs) {
			try {
				Resource res = gson.fromJson(log.getResourceJson(), Resource.class);
				if (res != null) {
					res.setCfid(-0xff01);
					allLogResources.add(res);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fragment.handler.post(new ShowLogsRunnable(this, allLogResources));
	}
}
