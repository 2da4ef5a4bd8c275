/*
 * Retry tap handler that reaches the fragment through the loader callbacks and reruns loadPage, so
 * the same page is requested again.
 */
package com.elnoren.mobile.common;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final DataListLoaderCallbacks owner;

	RetryClickListener(DataListLoaderCallbacks datalistloadercallbacks)
	{
		owner = datalistloadercallbacks;
	}
	
	@Override
	public void onClick(View v) 
	{
		owner.owner.loadPage();
	}
}
