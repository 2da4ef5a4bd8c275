/*
 * Lets the user replace a phone number or email address after proving ownership with a
 * verification code. The caller passes a Bundle extra "args" holding editType and a serialized
 * UserInfo. The get-code button validates the input and starts a send-code loader. The OK button
 * builds uid, phone-or-email and rcode parameters and starts an update loader. Each request is a
 * DataLoader under its own loader id; its callbacks hide the wait view and either toast on failure
 * or, on success, write the new value into userInfo and return it as "newUserInfo" with RESULT_OK.
 * A CountdownTimer keeps the get-code button disabled after a code has been sent.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.CountdownTimer;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PersonEmailPhoneEditActivity extends BaseActivity implements View.OnClickListener{
	
    /**
     * editType selects which contact field is labelled, validated and sent; it starts as
     * TYPE_PHONE and is replaced by the caller's value in initViews.
     */
    public final static int TYPE_EMAIL = 1;
    public final static int TYPE_PHONE = 2;
    private int editType = TYPE_PHONE;
	
	/**
	 * Separate ids let a send-code request and an update request exist in the LoaderManager at the
	 * same time.
	 */
	public final static int SEND_CODE_LOADER_ID = 0xcc03; 
	public final static int UPDATE_LOADER_ID = 0xcc04;
	
	// UI references.
	private TextView titleView;
	private Button backButton;
	/**
	 * Package-private so ValidCodeCountdownListener can change its text and state during the
	 * countdown.
	 */
	Button getCodeButton;
	private Button okButton;
	private TextView labelView;
	private EditText inputView;
	private EditText codeView;
	private View waitView;
	
	private UserInfo userInfo;

	private CountdownTimer countdown;
	/**
	 * Built during field initialization with this activity as its owner, and attached to the timer
	 * in onCreate.
	 */
	private CountdownTimer.CountdownListener countdownListener = 
			new ValidCodeCountdownListener(this);
	/**
	 * Passed to countdown.start once a code has been sent successfully.
	 */
	private int countdownSeconds = 60;

	private LoaderManager loaderManager;

	/**
	 * Package-private and set in onCreate; the load listeners reach it through their callbacks'
	 * owner field.
	 */
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_email_validate);
		activity = this;
		loaderManager = getLoaderManager();
		initViews();
		
		countdown = new CountdownTimer();
		countdown.setCountdownListener(countdownListener);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.tvTitle);
		backButton = (Button) findViewById(R.id.btnLeft);
		labelView = (TextView) this.findViewById(R.id.tvLab_email_phone);
		inputView = (EditText) findViewById(R.id.etEmail_phone);
		codeView = (EditText) findViewById(R.id.etValid_code);
		// The password variation masks the typed verification code.
		codeView.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		getCodeButton = (Button) findViewById(R.id.getValidCode);
		okButton = (Button) findViewById(R.id.btnOk);
		waitView = findViewById(R.id.pbWait);
		
		// If "args" is missing, editType stays TYPE_PHONE and userInfo stays null. If it is
		// present but has no "editType" key, Bundle.getInt gives 0, which matches neither type: no
		// title is set, an empty field gets the email hint, no format check is made, and the value
		// is sent as "email".
		Bundle args = getIntent().getBundleExtra("args");
		if (args != null) {
			editType = args.getInt("editType");
			userInfo = (UserInfo) args.getSerializable("userInfo");
		}
		
		if(editType == TYPE_PHONE){
			titleView.setText("手机号验证");
			labelView.setText("新手机号");
		} else if (editType == TYPE_EMAIL) {
			titleView.setText("邮箱验证");
			labelView.setText("新邮箱");
		}
		backButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			hideKeyboard();
			finish();
		} else if (view == getCodeButton) {
			sendValidCode();
		} else if (view == okButton) { 
			hideKeyboard();
			submitUpdate();
		}
	}
	
	/**
	 * Shows a toast and returns false for empty input, or for input that fails the phone or email
	 * format check matching editType; both sendValidCode and buildUpdateParams call it first.
	 */
	protected boolean validateInput(){
		String inputText = inputView.getText().toString();
		
		if(StringUtils.isEmpty(inputText)){
			String emptyHint = "";
			if(editType == TYPE_PHONE){
				emptyHint = "手机号不能为空";
			} else {
				emptyHint = "邮箱不能为空";
			}
			ToastUtils.showText(activity, emptyHint);
			return false;
		} else {
			if(editType == TYPE_PHONE && !TextLinkUtils.isPhoneNumber(inputText)){
				ToastUtils.showText(activity, "您输入的用户名不是手机号!");
				return false;
			} else if(editType == TYPE_EMAIL && !TextLinkUtils.isEmail(inputText)){
				ToastUtils.showText(activity, "您输入的用户名不是邮箱!");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard()
	{
		// The focused view is checked because hideSoftInputFromWindow needs its window token; with
		// no focused view the call is skipped.
		InputMethodManager imm = 
			(InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = getCurrentFocus();
		if(view != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
	
	private void sendValidCode() {
		if (!validateInput()) {
			return;
		}
		// initLoader returns an existing loader with the same id instead of creating one, so the
		// old one is destroyed first to make the new URL take effect.
		loaderManager.destroyLoader(SEND_CODE_LOADER_ID);
		// The button stays disabled until the request fails or the countdown finishes or resets.
		setGetCodeEnabled(false);
		
		String loginName = inputView.getText().toString();
		// editType goes into the URL together with the entered value.
		final String url = ApiUrls.sendRandomPwd4Update(loginName, editType);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);
		loaderManager.initLoader(SEND_CODE_LOADER_ID, args,
				new ValidCodeCallbacks());
	}
	
	/**
	 * Returns null after a toast when the input is invalid or the code is blank, and submitUpdate then
	 * sends nothing. userInfo must be non-null here.
	 */
	private List<NameValuePair> buildUpdateParams() {
		if (!validateInput()) {
			return null;
		}
		String loginName = inputView.getText().toString();		
		String validCode = codeView.getText().toString();
		
		if(StringUtils.isBlank(validCode)){
			ToastUtils.showText(this, "请输入您收到的验证码！");
			return null;
		}

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", userInfo.getId()));
		if(editType == TYPE_PHONE)	{
			params.add(new BasicNameValuePair("phone", loginName));
		} else {
			params.add(new BasicNameValuePair("email", loginName));
		}
		params.add(new BasicNameValuePair("rcode", validCode));
		return params;
	}
	
	private void submitUpdate() {
		// Destroyed before validation, so even when validation fails no earlier update loader with
		// this id remains.
		loaderManager.destroyLoader(UPDATE_LOADER_ID);
		List<NameValuePair> params = buildUpdateParams();
		if (params == null) {
			return;
		}
		
		// Blocks repeated submits while the request runs; handleUpdateResult makes the button
		// clickable again.
		okButton.setClickable(false);
		
		TextView txtView = (TextView)waitView.findViewById(R.id.tvLoading);
		txtView.setText("正在修改信息，请稍候…");
		waitView.setVisibility(View.VISIBLE);
		
		// ApiUrls.updateUser turns the parameter list, uid first, then phone or email, then rcode,
		// into the request URL.
		final String url = ApiUrls.updateUser(params);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);
		loaderManager.initLoader(UPDATE_LOADER_ID, args,
				new ContactUpdateCallbacks());
	}
	
	
	
	final void setGetCodeEnabled(boolean enabled) {
		if (enabled) {
			getCodeButton.setClickable(true);
			getCodeButton
					.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
			getCodeButton.setTextColor(Color.parseColor("#0099ff"));
		} else {
			getCodeButton.setClickable(false);
			getCodeButton
					.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
			getCodeButton.setTextColor(Color.parseColor("#999999"));
		}
	}
	
	/**
	 * Handles the update request; onCreateLoader attaches a ContactUpdateLoadListener that
	 * receives this instance.
	 */
	class ContactUpdateCallbacks
			implements LoaderManager.LoaderCallbacks<Result> {

		/**
		 * Exposes the enclosing activity so ContactUpdateLoadListener can reach its activity
		 * field.
		 */
		final PersonEmailPhoneEditActivity owner = PersonEmailPhoneEditActivity.this;

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			ContactUpdateLoadListener listener = 
					new ContactUpdateLoadListener(this);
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
			// Destroying the finished loader keeps a later submitUpdate from being handed this
			// same result again.
			loaderManager.destroyLoader(UPDATE_LOADER_ID);
			
			waitView.setVisibility(View.GONE);
			
			// Status 1 is treated as success; any other status shows the server message, or a
			// generic failure text when that message is blank.
			if (result.getStatus() == 1) {
				Intent data = new Intent();
				Bundle args = new Bundle();
				
				// The value is read from the field at completion rather than when the request was
				// built, and it is written into the same userInfo object that is returned to the
				// caller.
				String newName = inputView.getText().toString();
				if(editType == TYPE_PHONE) {
					userInfo.setPhone(newName);
				} else {
					userInfo.setEmail(newName);
				} 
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
			
			// Reached on both paths, so the button becomes clickable again even after finish has
			// been requested.
			okButton.setClickable(true);
		}
	}
	
	/**
	 * Handles the send-code request and uses ValidCodeLoadListener as its background completion
	 * hook.
	 */
	class ValidCodeCallbacks implements
			LoaderManager.LoaderCallbacks<Result> {

		final PersonEmailPhoneEditActivity owner = PersonEmailPhoneEditActivity.this;

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			ValidCodeLoadListener listener = 
					new ValidCodeLoadListener(this);
			DataLoader loader = new DataLoader(activity, args);
			loader.setOnCompleteListener(listener);
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Result> loader,
				Result result) {
			handleSendCodeResult(loader, result);
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {
		}

		public void handleSendCodeResult(Loader<Result> loader,
				Result result) {
			// Removing the loader lets the next sendValidCode start a fresh request.
			loaderManager.destroyLoader(SEND_CODE_LOADER_ID);
			
			String message = "";
			if (result.getStatus() == 1) {
				// Starts the countdown from countdownSeconds, 60 by default; the button stays
				// disabled until ValidCodeCountdownListener re-enables it.
				countdown.start(countdownSeconds, 1);
				message = result.getMessage();
				if (StringUtils.isEmpty(message)) {
					message = "验证码已发送";
				}
			} else {
				// On failure the button is re-enabled at once, so the user can retry without
				// waiting.
				setGetCodeEnabled(true);
				message = result.getMessage();
				if (StringUtils.isEmpty(message)) {
					message = activity.getString(R.string.get_random_password_error);
				}
			}
			// A toast is shown on both paths, using the server's message when it is not empty.
			ToastUtils.showText(activity, message);
		}
	}
}
