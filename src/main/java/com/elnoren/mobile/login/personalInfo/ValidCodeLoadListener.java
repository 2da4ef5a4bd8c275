/*
 * Background completion hook for the send-code loader: it passes the finished Result and the
 * owning activity, reached through the owner field of ValidCodeCallbacks, to
 * DataParser.parseResultStatus.
 */
package com.elnoren.mobile.login.personalInfo;

import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

class ValidCodeLoadListener implements DataLoader.OnCompleteListener {
	final PersonEmailPhoneEditActivity.ValidCodeCallbacks ownerCallback;

	ValidCodeLoadListener(PersonEmailPhoneEditActivity.ValidCodeCallbacks ownerCallback) {
		this.ownerCallback = ownerCallback;
	}

	@Override
	public void onCompleteInBackground(int id, Result result) {
		DataParser.parseResultStatus(ownerCallback.owner.activity, result);
	}
}
