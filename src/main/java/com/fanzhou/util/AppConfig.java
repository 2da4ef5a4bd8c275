package com.fanzhou.util;

/**
 * 应用的版本号，与清单里的 versionName 一致，随请求发给服务器。
 */
public class AppConfig {

    public static final String VERSION = "7.0";
}
