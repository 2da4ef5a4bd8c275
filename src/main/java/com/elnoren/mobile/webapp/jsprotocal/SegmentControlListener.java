/*
 * Relays each WebAppViewerFragment callback to the activity's callbackHandler, passing params
 * first and action second, the reverse of the order in which fragmentCallBack receives them.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;

class SegmentControlListener implements WebAppViewerFragment.FragmentListener{
	
	final SegmentControlActivity activity;
	
	SegmentControlListener(SegmentControlActivity activity) {
		this.activity = activity;
	}
	@Override
	public void fragmentCallBack(String action, String params) {
		activity.callbackHandler.handleCallback(params,action);
	}

}
