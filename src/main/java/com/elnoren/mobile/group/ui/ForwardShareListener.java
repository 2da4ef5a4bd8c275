/*
 * Ends ForwardInnerActivity after a share through the share SDK and shows a toast for the outcome.
 * Success returns RESULT_OK, while error and cancel both return RESULT_CANCELED, so the caller
 * cannot tell those two apart.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;

import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

class ForwardShareListener implements UMShareListener{
    final ForwardInnerActivity activity;

    ForwardShareListener(ForwardInnerActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(SHARE_MEDIA platform) {
        // The result is set before finish so it reaches the activity that started this one.
        ToastUtils.showToast(activity, " 分享成功啦");
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
        ToastUtils.showToast(activity, " 分享出错了");
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        ToastUtils.showToast(activity, " 分享取消了");
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
