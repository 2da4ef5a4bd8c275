package com.fanzhou.util;

/**
 * 签名用的摘要（MD5）。
 */
public class DigestUtil {

    public static String digest(String text) {
        return Md5Util.md5(text);
    }
}
