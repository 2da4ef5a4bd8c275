package com.elnoren.core; public class BaseFragment extends android.support.v4.app.Fragment { }
