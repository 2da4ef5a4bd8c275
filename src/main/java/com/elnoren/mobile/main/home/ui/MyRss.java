package com.elnoren.mobile.main.home.ui;

/**
 * 我订阅的频道：在个人资源列表里，与“我的书房”是同一个界面。
 */
public class MyRss extends MyLibrary {
}
