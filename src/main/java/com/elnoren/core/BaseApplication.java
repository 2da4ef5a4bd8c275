package com.elnoren.core; public class BaseApplication extends android.app.Application { }
