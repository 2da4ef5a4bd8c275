package com.elnoren.core; public class BaseFragment2 extends android.support.v4.app.Fragment { }
