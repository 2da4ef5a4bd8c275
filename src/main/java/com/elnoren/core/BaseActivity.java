package com.elnoren.core; public class BaseActivity extends android.support.v4.app.FragmentActivity { }
