/*
 * Shows a captcha and sends the typed answer, using VerifyCodeTask for both network calls.
 * onCreate reads the target path, parameter name and image address from the intent into fields the
 * task reads, then loads the first image. The task calls back onImageLoaded or onChecked on the
 * main thread. A failed check shows the reason and fetches a new image; a pass returns RESULT_OK
 * and closes.
 */
package com.elnoren.fanya.aphone.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.fanya.aphone.R;

/**
 * 接口要求输入验证码时打开：显示说明（description）和验证码图片（imgUrl），
 * 把输入的验证码以 name 为参数名提交到 path；通过后以 RESULT_OK 返回。
 */
public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
	/** 已经打开时不再重复打开 */
	public static boolean isStart;

	/**
	 * Package-private so VerifyCodeTask can read them from its background thread.
	 */
	String path;
	String name;
	String imgUrl;
	ImageView imageView;
	EditText codeInput;
	TextView tipView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stays true from creation until destroy, including while the activity is in the
		// background.
		isStart = true;
		setContentView(R.layout.activity_verify_code);
		path = getIntent().getStringExtra("path");
		name = getIntent().getStringExtra("name");
		imgUrl = getIntent().getStringExtra("imgUrl");
		((TextView) findViewById(R.id.tv_content)).setText(getIntent().getStringExtra("description"));
		imageView = (ImageView) findViewById(R.id.iv_verify);
		codeInput = (EditText) findViewById(R.id.verify_code);
		tipView = (TextView) findViewById(R.id.verify_tip);
		imageView.setOnClickListener(this);
		findViewById(R.id.check).setOnClickListener(this);
		loadImage();
	}

	@Override
	protected void onDestroy() {
		isStart = false;
		super.onDestroy();
	}

	void loadImage() {
		new VerifyCodeTask(this, null).execute();
	}

	void onImageLoaded(Bitmap bitmap) {
		// A failed load gives null, which keeps the image shown before.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
	}

	void onChecked(boolean passed, String message) {
		if (passed) {
			setResult(Activity.RESULT_OK);
			finish();
		} else {
			tipView.setText(TextUtils.isEmpty(message) ? "验证码错误" : message);
			tipView.setVisibility(View.VISIBLE);
			// A new image is fetched after each failed check.
			loadImage();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_verify) {
			loadImage();
		} else if (v.getId() == R.id.check) {
			String code = codeInput.getText().toString().trim();
			// Input that is empty after trimming never reaches the network.
			if (code.length() == 0) {
				tipView.setText("验证码不能为空。");
				tipView.setVisibility(View.VISIBLE);
				return;
			}
			new VerifyCodeTask(this, code).execute();
		}
	}
}
