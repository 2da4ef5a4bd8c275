/*
 * Receives the user's flower records requested by loadUserFlower and passes the count of the first
 * record to the fragment's statistics view.
 */
package com.elnoren.mobile.main.personcenter;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;

import java.util.List;

class FlowerDataCallback implements FlowerManager.FlowerCallback {

	final PersonCenterFragment fragment;

	FlowerDataCallback(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFlowerError(String error) {
		if (StringUtils.isEmpty(error)) {
		}
	}

	@Override
	public void onFlowersLoaded(List<UserFlower> result) {
		// A null or empty list leaves the statistics view unchanged; any entries after the first
		// are ignored.
		if (null != result && !result.isEmpty()) {
			fragment.showFlowerData(result.get(0).getCount());
		}
	}

}
