/*
 * Plain holder for a profile obtained from third-party authorization: an id, an avatar URL, a
 * nickname and a sex code. Unset string fields stay null, and sex stays 0 until setSex is called.
 */
package com.elnoren.mobile.login.auth;

/**
 * 第三方授权得到的用户资料。
 */
public class AuthUser {
    private String id;
    private String avatarUrl;
    private String nickName;
    private int sex;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
