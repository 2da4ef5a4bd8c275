package com.elnoren.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elnoren.core.util.PopupManager;

/**
 * Base of the app's screens: opens fragments as pages, shows the soft keyboard, tells
 * when the keyboard comes up, and closes the popups a screen leaves open.
 */
public class BaseActivity extends FragmentActivity {

    private KeyboardLayoutListener keyboardListener;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            keyboardListener = new KeyboardLayoutListener(this, content);
            content.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        }
    }

    @Override
    protected void onDestroy() {
        if (keyboardListener != null) {
            keyboardListener.detach();
        }
        PopupManager.getInstance().dismissAll(this);
        super.onDestroy();
    }

    protected View view(int id) {
        return findViewById(id);
    }

    /**
     * Opens the intent's target: a Fragment class is shown in FragmentContainerActivity, an
     * activity is started as usual.
     */
    public void startFragment(Intent intent) {
        startActivity(FragmentContainerActivity.wrap(intent));
    }

    public void startFragmentForResult(Intent intent, int requestCode) {
        startActivityForResult(FragmentContainerActivity.wrap(intent), requestCode);
    }

    protected void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Called each time the soft keyboard comes up over this screen.
     */
    protected void onKeyboardShow() {
        // 默认不处理，需要时由子类覆盖
    }

    /**
     * Called each time the soft keyboard goes down again.
     */
    protected void onKeyboardHiden() {
        // 默认不处理，需要时由子类覆盖
    }
}
