/*
 * A plain holder for one WeChat share: title, body text, target link, media reference and a
 * boolean for where it goes. Nothing is checked, so any string may be null, and the boolean starts
 * as false.
 */
package com.elnoren.mobile.wxapi;

/**
 * 分享到微信的内容：标题、正文、链接、图片，以及分享到朋友圈（isFrients）还是好友。
 */
public class WXShareBean {

    private String titleText;
    private String withText;
    private String withTargetUrl;
    private String withMedia;
    private boolean isFrients;

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getWithText() {
        return withText;
    }

    public void setWithText(String withText) {
        this.withText = withText;
    }

    public String getWithTargetUrl() {
        return withTargetUrl;
    }

    public void setWithTargetUrl(String withTargetUrl) {
        this.withTargetUrl = withTargetUrl;
    }

    public String getWithMedia() {
        return withMedia;
    }

    public void setWithMedia(String withMedia) {
        this.withMedia = withMedia;
    }

    public boolean isFrients() {
        return isFrients;
    }

    public void setIsFrients(boolean isFrients) {
        this.isFrients = isFrients;
    }
}
