package com.elnoren.mobile.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elnoren.document.Global;
import com.fanzhou.util.PreferenceUtils;

/**
 * Update-dialog button handler. It opens Global.downloadUrl through ACTION_VIEW and records the
 * click in preferences. It then dismisses the dialog unless the update is forced, so a forced
 * update keeps the dialog on screen.
 */
class UpdateDialogClickListener implements DialogInterface.OnClickListener {

	final AboutSuperlibActivity activity;
	UpdateDialogClickListener(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(Global.downloadUrl));
		activity.startActivity(intent);
		PreferenceUtils.recordUpdateClick(activity);
		if (!Global.isForcedUpdate)
			activity.updateDialog.dismiss();
    }
}
