package com.fanzhou.weixin;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

/**
 * Shares to WeChat. The WeChat SDK is an outside service this build does not include, so every
 * share ends with the "not installed" answer: a short notice, and false.
 */
public class WeixinHelper {

    protected final Context context;

    public WeixinHelper(Context context) {
        this.context = context;
    }

    /**
     * Shares a web page (url, title, thumbnail, description) to a chat or, toFriends set, to
     * Moments; returns whether the share was handed to WeChat.
     */
    public boolean shareWebPage(String url, String title, Bitmap thumb, String description, boolean toFriends) {
        Toast.makeText(context, "未安装微信分享", Toast.LENGTH_SHORT).show();
        return false;
    }
}
