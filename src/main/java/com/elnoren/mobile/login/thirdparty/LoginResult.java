/*
 * Plain holder for a third-party login: the platform user id, an access token, an expiry time in
 * milliseconds and an int login type. All fields start as null or 0 until they are set.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * 第三方平台登录得到的用户 id、令牌和过期时间（毫秒时间戳）。
 */
public class LoginResult {
    private String uid;
    private String accessToken;
    /**
     * Milliseconds since the epoch; a value of 0 means it was never set.
     */
    private long expireTime;
    private int loginType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }
}
