/*
 * Row of six digit cells for password entry, kept in step with an internal buffer. addDigit
 * appends a key, shows it in the next cell and posts a DotMaskTask that masks that cell after 500
 * ms. deleteDigit empties the last filled cell and drops the last character. clear resets the
 * buffer and every cell.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.util.DisplayUtils;
import com.elnoren.mobile.R;

public class VerifyPwdInputView extends LinearLayout {

	public static final int PASSWORD_LENGTH = 6;
	private StringBuilder inputBuilder = new StringBuilder();
	TextView[] digitViews = new TextView[PASSWORD_LENGTH];
	private Handler handler = new Handler();

	public VerifyPwdInputView(Context context) {
		super(context);
		initViews();
	}

	public VerifyPwdInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		setBackgroundResource(R.drawable.border_verify_pwd_input_view);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, DisplayUtils.dp2px(getContext(), 45));
		params.weight = 1;
		LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
				1, DisplayUtils.dp2px(getContext(), 45));
		// All cells share one weighted params object, so each takes an equal share of the width. A
		// 1px divider sits between neighbours, giving 11 children in all.
		for(int i = 0; i < PASSWORD_LENGTH; i++){
			TextView digitView = new TextView(getContext());
			digitView.setGravity(Gravity.CENTER);
			digitView.setTextSize(16);
			digitView.setTextColor(0xFF333333);
			addView(digitView, params);
			digitViews[i] = digitView;
			
			if(i < PASSWORD_LENGTH - 1){
				View divider = new View(getContext());
				divider.setBackgroundColor(0xFFD9D9D9);
				addView(divider, dividerParams);
			}
		}
	}

	public String getInputText() {
		return inputBuilder.toString();
	}
	
	public void clear(){
		inputBuilder = new StringBuilder();
		
		for (TextView digitView : digitViews) {
			digitView.setText("");
		}
	}

	public void addDigit(String key) {
		int inputLenth = inputBuilder.length();
		// At full length the key is dropped, so a seventh press changes nothing.
		if (inputLenth == PASSWORD_LENGTH)
			return;
		inputBuilder.append(key);
		// The cell index is the length before appending, so the third digit goes to digitViews[2]
		// and its mask task targets the same index.
		digitViews[inputLenth].setText(key);
		handler.postDelayed(new DotMaskTask(this, inputLenth), 500);
	}

	public void deleteDigit() {
		int inputLenth = inputBuilder.length();
		if (inputLenth == 0)
			return;
		digitViews[inputLenth - 1].setText("");
		inputBuilder.deleteCharAt(inputBuilder.length() - 1);
	}
	
}
