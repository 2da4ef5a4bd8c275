/*
 * Stand-in for the Umeng share/sign-in SDK (QQ/WeChat sign-in is a service that can't be had): it
 * signs in nobody. Every sign-in and every request for the user's details ends in onCancel.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public final class UMShareAPI {

    /** What the listener is told the request was: a sign-in or a request for the user's details. */
    private static final int ACTION_AUTH = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI instance = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return instance;
    }

    /** The stand-in takes the platform's place, so it counts as installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, ACTION_AUTH);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onCancel(platform, ACTION_GET_PROFILE);
    }

    /** No platform screen was opened, so no result is this SDK's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
