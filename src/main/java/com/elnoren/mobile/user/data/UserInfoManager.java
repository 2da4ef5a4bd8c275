/*
 * Forwards getInstance to the dao UserInfoManager, so both package names share one instance and
 * one stored user.
 */
package com.elnoren.mobile.user.data;

import android.content.Context;

/**
 * 另一个包名下的用户存储，与 com.elnoren.mobile.user.dao.UserInfoManager 是同一个存储。
 */
public class UserInfoManager {

    private UserInfoManager() {
    }

    public static com.elnoren.mobile.user.dao.UserInfoManager getInstance(Context context) {
        return com.elnoren.mobile.user.dao.UserInfoManager.getInstance(context);
    }
}
