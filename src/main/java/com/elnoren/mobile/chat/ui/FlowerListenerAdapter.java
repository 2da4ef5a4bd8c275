/*
 * Receives flower-loading results on behalf of a group detail activity. Loaded entries are
 * appended to the activity's flowers list and its member adapter is refreshed; a failure shows a
 * toast instead.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.util.List;

class FlowerListenerAdapter implements FlowerManager.FlowerCallback {
    final ConversationGroupDetailActivity activity;

    FlowerListenerAdapter(ConversationGroupDetailActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onFlowersLoaded(List<UserFlower> result) {
        // A null or empty result leaves the list and adapter untouched, so no refresh happens.
        if (result != null && !result.isEmpty()) {
            activity.flowers.addAll(result);
            activity.memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadFailed(String err) {
        // An empty error text is replaced with a fixed message before it is shown.
        if (StringUtils.isEmpty(err)) {
            err = "加载失败";
        }
        ToastUtils.showText(activity, err);
    }
}
