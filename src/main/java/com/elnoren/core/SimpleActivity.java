package com.elnoren.core;

/**
 * 简单页面的基础 Activity。
 */
public class SimpleActivity extends BaseActivity {
}
