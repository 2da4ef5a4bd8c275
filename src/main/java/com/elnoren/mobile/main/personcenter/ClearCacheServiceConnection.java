/*
 * Stores the ClearCacheService binder on the fragment and starts a cache size calculation as soon
 * as the bind started in onAttach connects.
 */
package com.elnoren.mobile.main.personcenter;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.elnoren.mobile.settings.ClearCacheService;

class ClearCacheServiceConnection implements ServiceConnection {

	final PersonCenterFragment fragment;

	ClearCacheServiceConnection(PersonCenterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		fragment.cacheService = (ClearCacheService.CacheBinder) service;
		// The listener is registered before calculateCacheSize so that the size report has a
		// receiver, CacheStatusListener.showCacheSize.
		fragment.cacheService.setCacheClearListener(fragment.cacheListener);
		fragment.cacheService.calculateCacheSize();
	}

	/**
	 * Does nothing, so fragment.cacheService keeps its old binder after a disconnect.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {

	}

}
