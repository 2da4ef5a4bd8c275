/*
 * Background completion hook for the contact-update loader: it hands the finished Result, together
 * with the owning activity reached through the owner field of ContactUpdateCallbacks, to
 * DataParser.parseResultStatus.
 */
package com.elnoren.mobile.login.personalInfo;

import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;

class ContactUpdateLoadListener implements DataLoader.OnCompleteListener {
	final PersonEmailPhoneEditActivity.ContactUpdateCallbacks ownerCallback;

	ContactUpdateLoadListener(PersonEmailPhoneEditActivity.ContactUpdateCallbacks ownerCallback) {
		this.ownerCallback = ownerCallback;
	}

	@Override
	public void onCompleteInBackground(int id, Result result) {
		DataParser.parseResultStatus(ownerCallback.owner.activity, result);
	}
}
