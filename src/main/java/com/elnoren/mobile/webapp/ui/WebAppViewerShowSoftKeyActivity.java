/*
 * A viewer whose window resizes for the soft keyboard. The mode is set before super.onCreate
 * builds the content view.
 */
package com.elnoren.mobile.webapp.ui;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 需要输入的网页应用界面：软键盘弹出时把网页缩到键盘上方。
 */
public class WebAppViewerShowSoftKeyActivity extends WebAppViewerActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		super.onCreate(savedInstanceState);
	}
}
