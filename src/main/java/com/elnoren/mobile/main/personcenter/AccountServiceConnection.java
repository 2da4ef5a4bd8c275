/*
 * Links the fragment to AccountService once the bind started in onAttach completes. After that,
 * login and logout events reach the fragment's LoginResultListener and LoginStateListener.
 */
package com.elnoren.mobile.main.personcenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.login.ui.AccountService;

/**
 * Stores the binder on the fragment and registers its login and logout listeners; onDetach
 * removes these same instances.
 */
class AccountServiceConnection implements ServiceConnection {

	final PersonCenterFragment fragment;

	AccountServiceConnection(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// The cast assumes the service returns an AccountService.AccountBinder. Until this line
		// runs, fragment.accountService stays null, which is why onDetach checks it before
		// removing listeners.
		fragment.accountService = (AccountService.AccountBinder) service;
		fragment.accountService.addLoginListener(fragment.accountListener);
		fragment.accountService.addLogoutListener(fragment.loginStateListener);
	}

	/**
	 * Removes the listeners when the connection drops unexpectedly. This relies on accountService
	 * having been set by onServiceConnected.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		fragment.accountService.removeLoginListener(fragment.accountListener);
		fragment.accountService.removeLogoutListener(fragment.loginStateListener);
	}

}
