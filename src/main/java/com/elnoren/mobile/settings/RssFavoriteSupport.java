/*
 * Gesture handler for the RSS favorites screen that keeps the base class's swipe behaviour;
 * canSwipe just returns the superclass result.
 */
package com.elnoren.mobile.settings;

import android.content.Context;

class RssFavoriteSupport extends com.fanzhou.util.GestureHandler {
		
		final RssFavoriteActivity activity;
		
		RssFavoriteSupport(RssFavoriteActivity activity, Context context) {
			super(context);
			this.activity = activity;
		}
		
		@Override
		public boolean canSwipe() {
			return super.canSwipe();
		}

	
	}
