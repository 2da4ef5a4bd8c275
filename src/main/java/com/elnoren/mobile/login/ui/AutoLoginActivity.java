/*
 * Loading screen that binds to AccountService and runs one login from its intent extras: either a
 * unit and user pair, or a login URL for an account type. The connection and login-listener
 * helpers are built with this activity and reach back into its accountBinder and startLogin.
 * startLogin cancels with RESULT_CANCELED when offline or when neither form of login data is
 * present. On destroy it detaches its listener and unbinds.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.elnoren.core.CoreActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.ToastUtils;

public class AutoLoginActivity extends CoreActivity {

	private TextView loadingView;
	/**
	 * Built as a field initializer, so it exists before onCreate binds with it.
	 */
	private ServiceConnection serviceConnection = new AccountServiceConnection(this);
	AccountService.AccountBinder accountBinder;
	int accountType;
	private UnitInfo unitInfo;
	private UserInfo userInfo;
	private String loginUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loging);
		String loadingMsg = getIntent().getStringExtra("loadingMsg");
		loadingView = (TextView) view(R.id.tvLoading);
		if (!TextUtils.isEmpty(loadingMsg)) {
			loadingView.setText(loadingMsg);
		}
		// -1 marks an intent without an account type.
		accountType = getIntent().getIntExtra("accountType", -1);
		unitInfo = (UnitInfo) getIntent().getSerializableExtra("unitInfo");
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		loginUrl = getIntent().getStringExtra("loginUrl");
		bindService(new Intent(this, AccountService.class), serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The binder is null if the activity is destroyed before the service connection delivers
		// it.
		if (accountBinder != null) {
			accountBinder.removeLoginListener(loginListener);
		}
		unbindService(serviceConnection);
	}

	/**
	 * The back key is ignored, so the screen closes only when code calls finish().
	 */
	@Override
	public void onBackPressed() {
	}

	LoginCallback loginListener = new AutoLoginListener(this);

	final boolean hasMissingLoginInfo() {
		// Example: no URL and a user but no unit gives true; a URL alone gives false.
		return TextUtils.isEmpty(loginUrl) && (userInfo == null || unitInfo == null);
	}

	final void startLogin() {
		boolean isConn = HttpUtils.isNetworkAvailable(this);
		if (!isConn) {
			ToastUtils.showNoNetworkToast(this);
			setResult(Activity.RESULT_CANCELED);
			finish();
		} else if (unitInfo != null && userInfo != null) {
			accountBinder.startLoginTask(this, unitInfo, userInfo);
		} else if (!TextUtils.isEmpty(loginUrl)) {
			accountBinder.startLoginTaskWithUrl(this, loginUrl, accountType);
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

}
