/*
 * Hands each completed load result, while still on the background path, to
 * DataParser.parseResultStatus, using the activity reached through the callback's owner as the
 * context.
 */
package com.elnoren.mobile.login.personalInfo;

import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

class ParseResultListener implements DataLoader.OnCompleteListener {
	
	final PersonSexEditActivity.SexUpdateCallbacks callback; 
	
	ParseResultListener(PersonSexEditActivity.SexUpdateCallbacks callback) {
		this.callback = callback;
	}

	@Override
	public void onCompleteInBackground(int id, Result result) {
		DataParser.parseResultStatus(callback.owner.activity, result);
	}

}
