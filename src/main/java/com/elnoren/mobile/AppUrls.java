/*
 * Builds the password-recovery address by handing ApiUrls.url the PASSPORT service, the
 * sendPassword path and the account name given as "name".
 */
package com.elnoren.mobile;

/**
 * 登录页使用的地址。
 */
public class AppUrls {

    /** 找回密码：把密码发到账号绑定的手机或邮箱。 */
    public static String getSendPasswordUrl(String name) {
        return ApiUrls.url(ApiUrls.PASSPORT, "/api/sendPassword", "name", name);
    }
}
