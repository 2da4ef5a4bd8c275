package com.elnoren.mobile.group.ui;

/**
 * Base of the group screens and of the screens of other parts that name it: the app's
 * FragmentActivity base.
 */
public class BaseActivity extends com.elnoren.core.BaseActivity {
}
