package com.elnoren.mobile.rss.dao;

public class RssReadRecordDao {
}
