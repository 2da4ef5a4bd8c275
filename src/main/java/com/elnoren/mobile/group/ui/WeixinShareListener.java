/*
 * Receives the share SDK's outcome for WeixinShareHelper and shows a toast for it. It passes
 * RESULT_OK for success, or RESULT_CANCELED for error and cancel, to the helper's callback when
 * one is set. Unlike ForwardShareListener, it does not finish any activity and leaves that to the
 * callback.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;

import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class WeixinShareListener implements UMShareListener {
    final WeixinShareHelper helper;

    WeixinShareListener(WeixinShareHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onResult(SHARE_MEDIA platform) {
        // The helper's fields are read at this point, so a callback set after construction is
        // still used.
        ToastUtils.showToast(helper.activity, " 分享成功啦");
        if (helper.callback != null)
            helper.callback.onShareResult(Activity.RESULT_OK);
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.showToast(helper.activity, " 分享出错了");
        if (helper.callback != null)
            helper.callback.onShareResult(Activity.RESULT_CANCELED);
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showToast(helper.activity, " 分享取消了");
        if (helper.callback != null)
            helper.callback.onShareResult(Activity.RESULT_CANCELED);
    }
}
