/*
 * Builds note-module addresses through ApiUrls; getSharePeople looks up the current user id from
 * the context and sends it as "uid" alongside the notebook's "groupId".
 */
package com.elnoren.mobile;

import android.content.Context;

/**
 * 笔记模块使用的接口。
 */
public class MobileApi {

    public static String getUserId(Context context) {
        return ApiUrls.getUserId(context);
    }

    /** 共享笔记本的成员。 */
    public static String getSharePeople(Context context, String groupId) {
        return ApiUrls.url(ApiUrls.NOTES, "/api/getSharePeople", "uid", getUserId(context), "groupId", groupId);
    }
}
