/*
 * Lets the user switch the stored sex between the two values shown as check marks: 1 for the male
 * row and 0 for the female row. initViews reads the UserInfo from the "args" extra and marks its
 * current value. Row clicks update selectedSex and the marks. Confirm sends uid and sex through a
 * DataLoader only when selectedSex differs from the value in userInfo. On status 1 the callbacks
 * write selectedSex into userInfo and return it as "newUserInfo" with RESULT_OK; otherwise a toast
 * shows the server message or a generic failure text.
 */
package com.elnoren.mobile.login.personalInfo;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class PersonSexEditActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Identifies the update request in this activity's LoaderManager.
	 */
	private final static int SEX_LOADER_ID = 0xcc02; 
	
	// UI references.
	private TextView titleView;
	private Button backButton;
	private Button confirmButton;
	private View maleLayout;
	private TextView maleCheck;
	private View femaleLayout;
	private TextView femaleCheck;
	private View waitView;
	
	private UserInfo userInfo;
	
	private LoaderManager loaderManager;
	Activity activity;

	/**
	 * The value to send; it is taken from the stored value and then set to 1 or 0 by the row
	 * clicks.
	 */
	private int selectedSex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_sex_edit);
		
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
		
		maleLayout = findViewById(R.id.rlMale);
		maleCheck = (TextView) findViewById(R.id.tvMaleCheck);
		femaleLayout = findViewById(R.id.rlFemale);
		femaleCheck = (TextView) findViewById(R.id.tvFemaleCheck);
		waitView = findViewById(R.id.pbWait);
		
		titleView.setText("性别修改");
		
		Bundle args = getIntent().getBundleExtra("args");
		if (args != null) {
			userInfo = (UserInfo) args.getSerializable("userInfo");
		}
		// With no UserInfo, sex defaults to 0 and the female mark is shown.
		int sex = 0;
		if (userInfo != null) {
			sex = userInfo.getSex();
		}
		// A stored -1 is shown and selected as 1. Example: getSex() returns -1, selectedSex
		// becomes 1, and pressing confirm without touching a row sends sex=1, because 1 differs
		// from -1.
		sex = (sex == -1) ? 1 : sex;
		// Start from the sex that is shown as checked
		selectedSex = sex;
		
		updateCheckMarks(sex);
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		femaleLayout.setOnClickListener(this);
	}
	
	/**
	 * Values other than 1 and 0 leave both marks as the layout set them.
	 */
	private void updateCheckMarks(int sex) {
		if (sex == 1) {
			maleCheck.setVisibility(View.VISIBLE);
			femaleCheck.setVisibility(View.GONE);
		} else if (sex == 0) {
			maleCheck.setVisibility(View.GONE);
			femaleCheck.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		} else if (view == confirmButton) {
			submitSex();
		} else if (view == maleLayout) {
			selectedSex = 1;
			updateCheckMarks(selectedSex);
		} else if (view == femaleLayout) {
			selectedSex = 0;
			updateCheckMarks(selectedSex);
		}
	}

	private List<NameValuePair> buildUpdateParams() {
		// Compared with the stored value, not the displayed one, so the -1 case above still counts
		// as a change; userInfo must be non-null here.
		if (selectedSex == userInfo.getSex()) {
			ToastUtils.showText(this, "性别没有做修改");
			return null;
		}
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		BasicNameValuePair namePair = new BasicNameValuePair("uid", userInfo.getId());
		// Sent as text: "1" or "0" after a row click.
		BasicNameValuePair sexPair = new BasicNameValuePair("sex", "" + selectedSex);
		params.add(namePair);
		params.add(sexPair);
		return params;
	}
	
	private void submitSex() {
		// Destroyed first so that initLoader creates a fresh loader with the new URL instead of
		// returning the previous one.
		loaderManager.destroyLoader(SEX_LOADER_ID);
		List<NameValuePair> params = buildUpdateParams();
		if (params == null) {
			return;
		}
		
		confirmButton.setClickable(false);
		
		TextView txtView = (TextView)waitView.findViewById(R.id.tvLoading);
		txtView.setText("正在修改信息，请稍候…");
		waitView.setVisibility(View.VISIBLE);
		
		final String url = ApiUrls.updateUser(params);
		Bundle args = new Bundle();
		args.putString("apiUrl", url);
		loaderManager.initLoader(SEX_LOADER_ID, args,
				new SexUpdateCallbacks());
	}
	
	class SexUpdateCallbacks implements
			LoaderManager.LoaderCallbacks<Result> {
		/**
		 * Exposes the enclosing activity to code that holds this callbacks object.
		 */
		final PersonSexEditActivity owner = PersonSexEditActivity.this;

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			// ParseResultListener receives this callbacks instance and becomes the loader's
			// completion listener.
			ParseResultListener listener = 
					new ParseResultListener(this);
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
			// Removing the finished loader keeps a later submit from reusing this result.
			loaderManager.destroyLoader(SEX_LOADER_ID);
			
			waitView.setVisibility(View.GONE);
			
			if (result.getStatus() == 1) {
				Intent data = new Intent();
				Bundle args = new Bundle();
				userInfo.setSex(selectedSex);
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
			
			// Runs on success and failure alike.
			confirmButton.setClickable(true);
		}
	}
}
