package com.elnoren.core; public class CoreActivity extends BaseActivity { }
