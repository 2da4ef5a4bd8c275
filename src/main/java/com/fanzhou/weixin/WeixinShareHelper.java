/*
 * Holds one WeixinHelper for the whole application, created the first time it is asked for.
 */
package com.fanzhou.weixin;

import android.content.Context;

/**
 * The one {@link WeixinHelper} of the application.
 */
public class WeixinShareHelper extends WeixinHelper {

    private static WeixinShareHelper instance;

    private WeixinShareHelper(Context context) {
        super(context);
    }

    public static synchronized WeixinShareHelper getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, since the instance outlives
            // any screen; context arguments on later calls are ignored.
            instance = new WeixinShareHelper(context.getApplicationContext());
        }
        return instance;
    }
}
