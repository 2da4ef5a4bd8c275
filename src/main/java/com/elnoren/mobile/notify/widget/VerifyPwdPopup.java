/*
 * Bottom popup with a password cell row, a message line and a numeric keypad grid. Keypad taps go
 * to a KeyClickListener, which reads inputView, messageView and listener straight from this popup.
 * Callers set the OnPasswordListener and call show. They then use clearInput and setMessage to
 * react to the entered password.
 */
package com.elnoren.mobile.notify.widget;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;

public class VerifyPwdPopup extends PopupWindow {

	public interface OnPasswordListener {
		void onPasswordEntered(String password);
	}

	private Activity activity;
	private GridView keyboardGrid;
	private KeyboardAdapter keyboardAdapter;
	VerifyPwdInputView inputView;
	OnPasswordListener listener;
	TextView messageView;

	public VerifyPwdPopup(Activity activity) {
		super(activity);
		this.activity = activity;
		initView();
	}

	private void initView() {
		View layout = LayoutInflater.from(activity).inflate(
				R.layout.popup_verify_pwd, null);
		inputView = (VerifyPwdInputView) layout.findViewById(R.id.view_input);
		messageView = (TextView) layout.findViewById(R.id.tv_show_msg);
		keyboardGrid = (GridView) layout.findViewById(R.id.gv_keyboard);
		keyboardAdapter = new KeyboardAdapter();
		keyboardGrid.setAdapter(keyboardAdapter);
		keyboardGrid.setOnItemClickListener(new KeyClickListener(this));
		setContentView(layout);

		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background, together with outside-touchable and focusable, lets outside taps
		// and the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
	}

	public void setOnPasswordListener(OnPasswordListener listener) {
		this.listener = listener;
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
		// The popup is registered with PopupManager after it is shown, once on every call to show.
		PopupManager.getInstance().register(this);
	}

	public void clearInput() {
		inputView.clear();
	}

	public void setMessage(String msg) {
		messageView.setText(msg);
	}

}
