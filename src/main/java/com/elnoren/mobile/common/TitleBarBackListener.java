/*
 * Click listener that forwards a title-bar back tap to the BaseListWithTitleFragment's closeScreen
 * method.
 */
package com.elnoren.mobile.common;

import android.view.View;

class TitleBarBackListener implements View.OnClickListener {

	final BaseListWithTitleFragment owner;

	TitleBarBackListener(BaseListWithTitleFragment basedatalistfragment)
	{
		owner = basedatalistfragment;
	}
	
	@Override
	public void onClick(View v) 
	{
		owner.closeScreen();
	}
}
