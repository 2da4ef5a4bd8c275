/* Stand-in for the Umeng share/sign-in SDK (a sign-in and share service that can't be had): the platforms the app names. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, WEIXIN, WEIXIN_CIRCLE
}
