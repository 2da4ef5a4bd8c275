package com.android.common;

import android.support.v4.app.FragmentActivity;

/**
 * 用 support 库 Fragment 的界面的基类。
 */
public class BaseActivity extends FragmentActivity {
}
