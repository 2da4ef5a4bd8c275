package com.elnoren.mobile.settings;

/**
 * 阅读设置：所选的图片加载方式（设置页单选项的序号）。
 */
public class RssSettings {
    /** 0 总是加载图片，1 仅 WiFi 下加载，2 不加载 */
    public static int selectedOption = 0;
}
