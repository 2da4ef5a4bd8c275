package com.elnoren.mobile.group.ui;

/**
 * Base of the screens that host one group fragment (profile, QR code, selector, ...).
 */
public class BaseGroupActivity extends com.elnoren.core.BaseActivity {
}
