/*
 * Lets the user change the stored real name. initViews pre-fills the field from the UserInfo
 * passed in the "args" extra. The confirm button builds a uid/name parameter list only when the
 * text differs from that name, then starts a DataLoader under NAME_LOADER_ID. NameUpdateCallbacks
 * hides the wait view. On status 1 it stores the new name in userInfo and returns it as
 * "newUserInfo" with RESULT_OK; otherwise it shows a toast and re-enables the confirm button.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonNameEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Identifies the update request in this activity's LoaderManager.
	 */
	private final static int NAME_LOADER_ID = 0xcc01; 
	
	// UI references.
	private TextView titleView;
	private Button backButton;
	private Button confirmButton;
	private EditText nameInput;
	private ImageView clearButton;
	private View waitView;
	
	private UserInfo userInfo;
	
	private LoaderManager loaderManager;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_name_edit);
		
		activity = this;
		loaderManager = getLoaderManager();
		initViews();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (Button) findViewById(R.id.btnLeft);
		confirmButton = (Button) findViewById(R.id.btnRight);
		confirmButton.setTextColor(Color.parseColor("#0099ff"));
		confirmButton.setText("确定");
		confirmButton.setVisibility(View.VISIBLE);
		
		nameInput = (EditText) findViewById(R.id.editName);
		clearButton = (ImageView) findViewById(R.id.iv_delete);
		waitView = findViewById(R.id.pbWait);
		
		titleView.setText("姓名修改");
		
		Bundle args = getIntent().getBundleExtra("args");
		if (args != null) {
			userInfo = (UserInfo) args.getSerializable("userInfo");
		}
		// Without a passed UserInfo the field starts empty; setSelection then places the cursor
		// after the last character of the pre-filled name.
		String realName = "";
		if (userInfo != null) {
			realName = userInfo.getRealName();
		}
		nameInput.setText(realName);
		nameInput.setSelection(realName.length());
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			hideKeyboard();
			finish();
		} else if (view == confirmButton) {
			hideKeyboard();
			submitName();
		} else if(view == clearButton){
			// Only clears the text; nothing is sent until confirm is pressed.
			nameInput.setText("");
		}
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard()
	{
		InputMethodManager imm = 
			(InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(view != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Returns null after a toast when the text equals the stored name, and submitName then sends
	 * nothing. The text is not trimmed, so "Li " and "Li" count as different; userInfo must be
	 * non-null here.
	 */
	private List<NameValuePair> buildUpdateParams() {
		
		String name = nameInput.getText().toString();
		
		if(StringUtils.isEqual(name, userInfo.getRealName())){
			ToastUtils.showText(this, "姓名没有做修改");
			return null;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair namePair = new BasicNameValuePair("uid", userInfo.getId());
		BasicNameValuePair infoValuePair = new BasicNameValuePair("name", name);
		params.add(namePair);
		params.add(infoValuePair);
		return params;
	}
	
	private void submitName() {
		// Any earlier loader with this id is removed, so initLoader below builds a new one with
		// the new URL instead of reusing the old one.
		loaderManager.destroyLoader(NAME_LOADER_ID);
		List<NameValuePair> params = buildUpdateParams();
		if (params == null) {
			return;
		}
		
		// Blocks repeated submits until handleUpdateResult re-enables the button.
		confirmButton.setClickable(false);
		
		TextView txtView = (TextView)waitView.findViewById(R.id.tvLoading);
		txtView.setText("正在修改信息，请稍候…");
		
		waitView.setVisibility(View.VISIBLE);
		
		final String url = ApiUrls.updateUser(params);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);
		loaderManager.initLoader(NAME_LOADER_ID, args,
				new NameUpdateCallbacks());
	}
	
	class NameUpdateCallbacks implements
			LoaderManager.LoaderCallbacks<Result> {

		/**
		 * Exposes the enclosing activity so NameUpdateLoadListener can reach its activity field.
		 */
		final PersonNameEditActivity owner = PersonNameEditActivity.this;

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			NameUpdateLoadListener listener = 
					new NameUpdateLoadListener(this);
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnCompleteListener(listener);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader,
				Result result) {
			handleUpdateResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		public void handleUpdateResult(Loader<Result> loader,
				Result result) {
			// Destroying the finished loader keeps the next submit from receiving this result
			// again.
			loaderManager.destroyLoader(NAME_LOADER_ID);
			
			waitView.setVisibility(View.GONE);
			
			if (result.getStatus() == 1) {
				Intent data = new Intent();
				Bundle args = new Bundle();
				// The name is read from the field again at completion time.
				String newName = nameInput.getText().toString();
				userInfo.setRealName(newName);
				
				args.putSerializable("newUserInfo", userInfo);
				data.putExtra("args", args);
				activity.setResult(RESULT_OK, data);
				activity.finish();
			} else {
				String message = result.getMessage();
				if (StringUtils.isBlank(message)) {
					message = "修改失败";
				}
				ToastUtils.showText(activity, message);
			}
			
			// Runs on success as well as on failure.
			confirmButton.setClickable(true);
		}
	}
	
	/**
	 * Only delegates to the superclass.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
