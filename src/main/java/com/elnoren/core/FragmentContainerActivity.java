package com.elnoren.core; public class FragmentContainerActivity extends BaseActivity { }
