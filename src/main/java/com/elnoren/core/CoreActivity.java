package com.elnoren.core;

/**
 * 不带额外界面元素的基础 Activity。
 */
public class CoreActivity extends BaseActivity {
}
