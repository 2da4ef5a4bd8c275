/*
 * Background completion hook for the name-update loader: it passes the finished Result and the
 * owning activity, reached through the owner field of NameUpdateCallbacks, to
 * DataParser.parseResultStatus.
 */
package com.elnoren.mobile.login.personalInfo;

import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

class NameUpdateLoadListener implements DataLoader.OnCompleteListener {
	final PersonNameEditActivity.NameUpdateCallbacks ownerCallback;

	NameUpdateLoadListener(PersonNameEditActivity.NameUpdateCallbacks ownerCallback) {
		this.ownerCallback = ownerCallback;
	}

	@Override
	public void onCompleteInBackground(int id, Result result) {
		DataParser.parseResultStatus(ownerCallback.owner.activity, result);
	}
}
