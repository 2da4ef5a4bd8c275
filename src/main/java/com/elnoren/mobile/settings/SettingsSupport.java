/*
 * Gesture handler bound to the settings activity; it overrides only the left-swipe callback, which
 * reads activity.swipeEnabled.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

class SettingsSupport extends com.fanzhou.util.GestureHandler {
		
		final SettingsActivity activity;
		SettingsSupport(SettingsActivity activity, Context context) {
			super(context);
			this.activity = activity;
			
		}
		@Override
		public void onSwipeLeft() {
			if (activity.swipeEnabled) {

			}
		}

	}
