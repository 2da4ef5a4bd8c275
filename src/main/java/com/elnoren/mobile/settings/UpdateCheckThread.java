/*
 * Background update check for the about screen. It posts message 0, clears the cached version
 * fields, and loads APK info for the app id with an alpha suffix. It then posts message 1 unless
 * the activity was canceled in the meantime.
 */
package com.elnoren.mobile.settings;

import com.elnoren.document.Global;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.util.AppPaths;

class UpdateCheckThread extends Thread {

	final AboutSuperlibActivity activity;
	UpdateCheckThread(AboutSuperlibActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		activity.handler.obtainMessage(0).sendToTarget();
		// Clearing these first means a load that sets nothing leaves them empty rather than
		// holding older values.
		Global.updateInfo = "";
		Global.verName = "";
		AboutSuperlibActivity.loadApkInfo(ApiUrls.getApkInfosUrl(AppPaths.APP_ID+".alpha"));
		if (!activity.canceled) {
			activity.handler.obtainMessage(1).sendToTarget();
		}
	}
}
