package com.elnoren.mobile.rss.dao;

public class RssSiteDao {
}
