/*
 * Click listener that forwards a title-bar back tap to the fragment's closeScreen, which finishes
 * the hosting activity.
 */
package com.elnoren.mobile.common;

import android.view.View;

class BackClickListener implements View.OnClickListener {

	final BaseDataListFragment owner;

	BackClickListener(BaseDataListFragment basedatalistfragment)
	{
		owner = basedatalistfragment;
	}
	
	@Override
	public void onClick(View v) 
	{
		owner.closeScreen();
	}
}
