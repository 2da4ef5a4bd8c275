/*
 * Holds three public static string constants and has no logic of its own.
 */
package com.elnoren.mobile.common;

/**
 * 接口认证信息
 */
public class AppKeys {

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	public static final String SIGN_KEY = "YOUR_SIGN_KEY";
	
}
