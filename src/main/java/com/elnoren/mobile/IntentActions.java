package com.elnoren.mobile;

/**
 * 应用内使用的 Intent action。
 */
public class IntentActions {

    /** 打开登录界面，与 AppConfig.ACTION_LOGIN 相同。 */
    public static final String LOGIN = AppConfig.ACTION_LOGIN;
}
