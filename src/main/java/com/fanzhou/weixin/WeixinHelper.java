package com.fanzhou.weixin;

public class WeixinHelper {
}
