/*
 * Handles the status from FlowerManager.loadFlowerData: status 2 makes the fragment load the
 * user's flowers, and all other values are ignored.
 */
package com.elnoren.mobile.main.personcenter;

import com.elnoren.mobile.resource.flower.FlowerManager;

class FlowerStatusListener implements FlowerManager.FlowerListener {

	final PersonCenterFragment fragment;

	FlowerStatusListener(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFlowerStatusEmpty() {

	}

	@Override
	public void onFlowerStatus(int hasFlower) {
		// Only status 2 leads to loadUserFlower; other statuses and onFlowerStatusEmpty change
		// nothing.
		switch (hasFlower) {
		case 2:
			fragment.loadUserFlower();
			break;
		}
	}

}
