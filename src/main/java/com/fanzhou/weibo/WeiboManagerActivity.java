package com.fanzhou.weibo;

public class WeiboManagerActivity {
}
