/*
 * Click listener for the clear icon. Emptying the keyword box fires afterTextChanged, which
 * switches back to the history fragment.
 */
package com.elnoren.mobile.common;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {

	final BaseSearchActivity searchPage;

	ClearTextClickListener(BaseSearchActivity basesearchpage)
	{
		searchPage = basesearchpage;
	}
	
	@Override
	public void onClick(View v) 
	{
		//清空搜索框
		searchPage.keywordInput.setText("");
	}
}
