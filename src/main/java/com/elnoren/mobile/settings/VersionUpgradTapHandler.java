/*
 * Gesture handler for the version screen: a right swipe calls ActivityUtils.swipeBack on the
 * stored activity to close it by gesture.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.GestureHandler;

class VersionUpgradTapHandler extends GestureHandler {

	final VersionUpgradActivity activity;
	VersionUpgradTapHandler(VersionUpgradActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSwipeRight() {
		ActivityUtils.swipeBack(activity);
	}
}
