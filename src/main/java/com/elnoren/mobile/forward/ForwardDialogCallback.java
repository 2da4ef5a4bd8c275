/*
 * Share callback that records which share target the user picked. On result code -1 it sets
 * RESULT_OK, promotes the matching option and closes the activity.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;

import com.elnoren.mobile.group.ui.WeixinShareHelper;
import com.fanzhou.util.StringUtils;

class ForwardDialogCallback implements WeixinShareHelper.ShareCallback {
    final ForwardActivity activity;

    ForwardDialogCallback(ForwardActivity forwardActivity) {
        this.activity = forwardActivity;
    }

    @Override
    public void onShareTargetChosen(boolean friend) {
        if (friend) {
            // The label stored here is the one onShareResult compares against later, so these
            // strings must match the ones checked there exactly.
            activity.currentOption = new ForwardOption("ic_forward_wx_friends",
                    "ic_forward_wx_friends_unavailable", "朋友圈");
        } else {
            activity.currentOption = new ForwardOption("ic_forward_weixin",
                    "ic_forward_weixin_unavailable", "微信");
        }
    }

    @Override
    public void onShareResult(int errCode) {
        // Any other code leaves the activity open with no result set. This method reads
        // currentOption, so onShareTargetChosen must have run first.
        if (errCode == -1) {
            activity.setResult(Activity.RESULT_OK);

            if (StringUtils.isEqual(activity.currentOption.getOption(), "微信")) {
                activity.promoteOption("微信");
            } else if (StringUtils.isEqual(activity.currentOption.getOption(), "朋友圈")) {
                activity.promoteOption("朋友圈");
            }

            activity.finish();
        }
    }
}
