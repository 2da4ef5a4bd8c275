/*
 * Shares a WXShareBean to a WeChat chat or to WeChat Moments through the share SDK, building the
 * title, image, text and link from the bean with fallbacks. The chosen target is reported to the
 * ShareCallback right after the share starts. The outcome arrives later through
 * WeixinShareListener, which reads this helper's activity and callback fields. setCallback2 must
 * be called before share2, because share2 calls the callback on both branches.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wxapi.WXShareBean;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class WeixinShareHelper {

    Activity activity;
    ShareCallback callback;

    public WeixinShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Built in a field initializer before the constructor body runs, so activity is still null at
     * this point; the listener reads it only when a share result arrives.
     */
    private UMShareListener shareListener = new WeixinShareListener(this);

    /**
     * With no activity but a callback set, it reports RESULT_CANCELED and returns without sharing.
     */
    public void share2(WXShareBean bean) {
        if (activity == null && callback != null) {
            ToastUtils.showToast(activity, " 分享取消了");
            callback.onShareResult(Activity.RESULT_CANCELED);
            return;
        }
        // When isFrients() is true the share goes to Moments (WEIXIN_CIRCLE), and when false to a
        // chat (WEIXIN); in both cases the callback is then told which one.
        if (bean.isFrients()) {
            shareToWeixinCircle(bean);
            callback.onShareTargetChosen(bean.isFrients());
        } else {
            shareToWeixin(bean);
            callback.onShareTargetChosen(bean.isFrients());
        }


    }

    private void shareToWeixin(WXShareBean bean) {

        ProgressDialog progressDialog = new ProgressDialog(activity);

        progressDialog.setMessage("跳转分享中...");//设置加载框文
        // Config.dialog is a static field, so this dialog replaces any earlier one for every later
        // share.
        Config.dialog = progressDialog;
        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener);
        if (!StringUtils.isEmpty(bean.getTitleText())) {
            shareAction = shareAction.withTitle(bean.getTitleText());
        }
        // A non-empty media string becomes the image; otherwise the app's share logo bitmap is
        // decoded and used.
        if (!StringUtils.isEmpty(bean.getWithMedia())) {
            shareAction = shareAction.withMedia(new UMImage(activity, bean.getWithMedia()));
        } else {
            shareAction = shareAction
                    .withMedia(new UMImage(activity, BitmapFactory.decodeResource(activity.getResources(), R.drawable
                            .ic_share_logo)));
        }

        // The text falls back to the title; when both are empty, no text is set.
        if (!StringUtils.isEmpty(bean.getWithText())) {
            shareAction = shareAction.withText(bean.getWithText());
        } else {
            if (!StringUtils.isEmpty(bean.getTitleText()))
                shareAction = shareAction.withText(bean.getTitleText());
        }
        // The link is set only when it is non-empty.
        if (!StringUtils.isEmpty(bean.getWithTargetUrl())) {
            shareAction = shareAction.withTargetUrl(bean.getWithTargetUrl());
        }
        // share() starts the share, and the result comes back through shareListener.
        shareAction.share();
    }

    /**
     * Uses the same building steps as shareToWeixin and differs only in the WEIXIN_CIRCLE
     * platform.
     */
    private void shareToWeixinCircle(WXShareBean bean) {
        ProgressDialog progressDialog = new ProgressDialog(activity);

        progressDialog.setMessage("跳转分享中...");//设置加载框文
        Config.dialog = progressDialog;
        ShareAction shareAction = new ShareAction(activity)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(shareListener);
        if (!StringUtils.isEmpty(bean.getTitleText())) {
            shareAction = shareAction.withTitle(bean.getTitleText());
        }
        if (!StringUtils.isEmpty(bean.getWithMedia())) {
            shareAction = shareAction.withMedia(new UMImage(activity, bean.getWithMedia()));
        } else {
            shareAction = shareAction.withMedia(
                    new UMImage(activity, BitmapFactory.decodeResource(
                            activity.getResources(), R.drawable.ic_share_logo)));
        }
        if (!StringUtils.isEmpty(bean.getWithText())) {
            shareAction = shareAction.withText(bean.getWithText());
        } else {
            if (!StringUtils.isEmpty(bean.getTitleText()))
                shareAction = shareAction.withText(bean.getTitleText());
        }

        if (!StringUtils.isEmpty(bean.getWithTargetUrl())) {
            shareAction = shareAction.withTargetUrl(bean.getWithTargetUrl());
        }
        shareAction.share();
    }


    public void setCallback2(ShareCallback callback) {
        this.callback = callback;
    }

    /**
     * Receives the chosen target from share2 and the final result code, RESULT_OK or
     * RESULT_CANCELED, from WeixinShareListener.
     */
    public interface ShareCallback {

        void onShareResult(int result);
        void onShareTargetChosen(boolean toFriendCircle);
    }
}
