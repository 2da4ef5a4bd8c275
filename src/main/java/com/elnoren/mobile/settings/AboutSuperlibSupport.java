/*
 * Gesture handler for the about screen: a right swipe calls ActivityUtils.swipeBack on the stored
 * activity, closing it by gesture.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

import com.fanzhou.util.ActivityUtils;
import com.fanzhou.util.GestureHandler;

class AboutSuperlibSupport extends GestureHandler {

	final AboutSuperlibActivity activity;

	AboutSuperlibSupport(AboutSuperlibActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSwipeRight() {
		ActivityUtils.swipeBack(activity);
	}
}
