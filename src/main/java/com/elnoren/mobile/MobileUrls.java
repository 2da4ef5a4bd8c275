/*
 * Passes moveFolderUserSubs straight through to ApiUrls with the same context and the same three
 * Object arguments.
 */
package com.elnoren.mobile;

import android.content.Context;

/**
 * 资源移动到文件夹的地址，与 ApiUrls.moveFolderUserSubs 相同。
 */
public class MobileUrls {

    public static String moveFolderUserSubs(Context context, Object cfid, Object key, Object cataid) {
        return ApiUrls.moveFolderUserSubs(context, cfid, key, cataid);
    }
}
