/*
 * Main-thread handler that turns the background update check's messages into UI changes on the
 * about screen. Message 0 shows the waiting overlay, with a label chosen by pendingQrCode. Message
 * 1 hides the overlay and either opens the QR code when Global.downloadUrl is set, or refreshes
 * the version info and shows the update dialog.
 */
package com.elnoren.mobile.settings;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnoren.document.Global;
import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

class CheckVersionHandler extends Handler {

	final AboutSuperlibActivity activity;

	CheckVersionHandler(AboutSuperlibActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
	  switch (msg.what) {
	    case 0:
	      if (activity.pendingQrCode) {
	        ((TextView)activity.waitingView.findViewById(R.id.tvLoading)).setText("正在加载，请稍候…");
	      } else {
	        ((TextView)activity.waitingView.findViewById(R.id.tvLoading)).setText(R.string.checking_version);
	      }
	      activity.waitingView.setVisibility(View.VISIBLE);
	      break;
	    case 1:
	      activity.waitingView.setVisibility(View.GONE);
	      // pendingQrCode decides whether the finished check was for a QR code or for an update
	      // prompt.
	      if (activity.pendingQrCode) {
          if (!StringUtils.isEmpty(Global.downloadUrl)) {
            activity.showQrCode();
          } else {
            ToastUtils.show(activity, "生成二维码的url为空");
          }
        } else {
          activity.refreshVersionInfo();
          activity.showUpdateDialog();
        }
	      break;
	  }
	}
}
