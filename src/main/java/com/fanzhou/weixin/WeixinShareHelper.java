package com.fanzhou.weixin;

public class WeixinShareHelper {
}
