/*
 * Receives CacheTask progress for the version screen. onCheckStart labels and shows the waiting
 * overlay according to checkingLatest, and onCheckFinish hides it. An automatic lookup just writes
 * Global.verName into the latest-version field and clears the flag. A user check lets the checker
 * show its own result and fills the field only if it is still empty.
 */
package com.elnoren.mobile.settings;

import android.view.View;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.CacheTask;
import com.fanzhou.util.StringUtils;

class VersionUpgradCallback implements CacheTask.Callback {
	
	final VersionUpgradActivity activity;

	VersionUpgradCallback(VersionUpgradActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckStart() {
		if (activity.checkingLatest) {
			((TextView)activity.waitingView.findViewById(R.id.tvLoading)).setText("正在检测新版本，请稍候…");
		} else {
			((TextView)activity.waitingView.findViewById(R.id.tvLoading)).setText(R.string.checking_version);
		}
		activity.waitingView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCheckFinish(boolean success, String message) {
		activity.waitingView.setVisibility(View.GONE);
		if (activity.checkingLatest) {
			activity.latestVersionView.setText(Global.verName);
			activity.checkingLatest = false;
		} else {
			activity.versionChecker.showCheckResult();
			if (StringUtils.isEmpty(activity.latestVersionView.getText().toString())) {
				activity.latestVersionView.setText(Global.verName);
			}
		}
    }
}
