/*
 * Implemented by a containing screen so that child pages can get its right header Button.
 */
package com.elnoren.mobile.attention;

import android.widget.Button;

/**
 * 持有标题栏右侧按钮的父界面；子页面借用这个按钮，不再显示自己的。
 */
public interface HeaderButtonHolder {

    Button getRightButton();
}
