/*
 * Dialog-style screen that asks for the user's real name and submits it to the server. On OK, a
 * non-empty name starts a DepDataLoader on the update-real-name URL built from the current user id
 * and the name. Result 1 saves the name through AccountManager and finishes; any other result
 * shows the server's error message and leaves the dialog open. When the args bundle sets
 * isForceInput, the cancel button is hidden and back is ignored, so only a successful submit
 * closes the screen.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

public class CompleteUserNameActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int LOADER_ID = 1;
	private CircleProgressBar progressBar;
	private EditText nameInput;
	private Button okButton;
	private Button cancelButton;
	private String inputName;

	/**
	 * 是否强制用户输入姓名
	 */
	private boolean forceInput = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before the window is built, so a touch outside the dialog cannot dismiss it.
		setFinishOnTouchOutside(false);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.complete_username);

		Bundle args = getIntent().getBundleExtra("args");
		if (args != null) {
			forceInput = args.getBoolean("isForceInput", false);
		}
		progressBar = (CircleProgressBar) findViewById(R.id.pbLoading);
		nameInput = (EditText) findViewById(R.id.etName);
		okButton = (Button) findViewById(R.id.btnOk);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(this);
		if (forceInput) {
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnOk) {
			inputName = nameInput.getText().toString();
			if (StringUtils.isEmpty(inputName)) {
				ToastUtils.showToast(this, "请输入姓名");
			} else {
				submitName(inputName);
			}
		} else if (v.getId() == R.id.btnCancel) {
			onBackPressed();
		}
	}

	private void submitName(String name) {
		progressBar.setVisibility(View.VISIBLE);
		// initLoader reuses an existing loader with the same id, so the old one is destroyed to
		// make sure the new URL is actually requested.
		getSupportLoaderManager().destroyLoader(LOADER_ID);
		Bundle args = new Bundle();
		args.putString("url", ApiConfig.getUpdateRealNameUrl(getLoginName(), name));
		getSupportLoaderManager().initLoader(LOADER_ID, args,
				new UserNameLoaderCallback());
	}

	private String getLoginName() {
		return AccountManager.getInstance(this).getCurrentUserId();
	}

	private void saveLoginName() {
		// Saves inputName, the value captured at the last OK click, not the current text of the
		// field.
		AccountManager.getInstance(this).updateRealName(inputName);
	}

	@Override
	public void onBackPressed() {
		if (!forceInput) {
			super.onBackPressed();
		}
	}

	class UserNameLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

		@Override
		public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
			return new DepDataLoader<String>(CompleteUserNameActivity.this,
					args, String.class, true);
		}

		@Override
		public void onLoadFinished(Loader<TData<String>> loader,
				TData<String> data) {
			// Destroys the finished loader so its result is not delivered again and a retry starts
			// a new request.
			getSupportLoaderManager().destroyLoader(LOADER_ID);
			progressBar.setVisibility(View.GONE);
			if (data.getResult() == 1) {
				saveLoginName();
				finish();
			} else {
				ToastUtils.showToast(CompleteUserNameActivity.this,
						data.getErrorMsg());
			}
		}

		@Override
		public void onLoaderReset(Loader<TData<String>> loader) {

		}

	}

}
