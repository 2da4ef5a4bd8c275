package com.elnoren.core; public class SimpleActivity extends BaseActivity { }
